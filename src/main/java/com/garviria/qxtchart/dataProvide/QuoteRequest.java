/*
 * Contract for starting a quote fetch for one category, line type and query type.
 */
package com.garviria.qxtchart.dataProvide;

import com.garviria.qxtchart.model.LineType;
import com.garviria.qxtchart.model.QueryType;
import com.garviria.qxtquote.bean.Category;

public interface QuoteRequest {

    void request(Category category, LineType lineType, QueryType queryType);
}
