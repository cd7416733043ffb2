/*
 * Loads the avg line through getAvgKline. On the first successful load it stores the result in the
 * provider cache under LineType.avg, then hands it to the listener as a NORMAL result.
 */
package com.garviria.qxtchart.dataProvide;

import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.model.LineType;
import com.garviria.qxtchart.model.QueryType;
import com.garviria.qxtchart.model.QuoteData;
import com.garviria.qxtquote.bean.Category;

import java.util.List;

public class AvgChartQuoteRequest extends ChartQuoteRequest {

    public AvgChartQuoteRequest(String baseUrl) {

        super(baseUrl);
    }

    @Override
    void onQuoteFirstLoadSuccess(Category category, String beginTime, QuoteData<KlineQuote> quotes, List<KlineQuote> lastQuote) {
        // Nothing is cached or reported when no listener is set, when quotes is null, or when its
        // data list is null.
        if (dataProviderListener != null && quotes != null) {
            if (quotes.getData() == null) return;
            updateQuoteData(category, LineType.avg, quotes);
            dataProviderListener.onReceiverData(quotes, category.getInst(), LineType.avg, QueryType.NORMAL);
        }
    }

    @Override
    public void request(Category category, LineType lineType, QueryType queryType) {
        // queryType is ignored, and every call goes to getAvgKline.
        getAvgKline(lineType, category, null);
    }
}
