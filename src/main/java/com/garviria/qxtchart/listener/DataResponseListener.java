/*
 * Reports loaded QuoteData for a code and line type, or the error for that line type.
 */
package com.garviria.qxtchart.listener;

import com.garviria.qxtchart.model.LineType;
import com.garviria.qxtchart.model.QuoteData;

public interface DataResponseListener {

    void onSuccess(QuoteData result, String code, LineType mLineType);

    void onError(Throwable e, LineType lineType);

}
