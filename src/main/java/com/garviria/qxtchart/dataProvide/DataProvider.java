/*
 * Contract for loading chart data by line type and query mode. Its listener receives data or
 * errors, each tagged with instrument code, line type and mode, and can be asked to clear a line
 * type.
 */
package com.garviria.qxtchart.dataProvide;

import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.model.LineType;
import com.garviria.qxtchart.model.QueryType;
import com.garviria.qxtchart.model.QuoteData;

public interface DataProvider {

    public void loadData(LineType lineType, QueryType type);


    public interface DataProviderListener{
        void onReceiverData(QuoteData<KlineQuote>  data, String code, LineType lineType, QueryType type);
        void onError(Throwable throwable, String code, LineType lineType, QueryType type);
        void clearData(LineType lineType);
    }

    
}
