package com.garviria.qxtquote.quote;

import com.garviria.qxtquote.bean.Quote;

/** Receives the live quotes of the categories it was registered for with QuoteProvider. */
public interface OnQuoteListener {
    void onNewQuote(Quote quote);
}
