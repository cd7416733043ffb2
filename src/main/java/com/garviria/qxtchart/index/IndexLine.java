/*
 * Contract for an indicator line whose data methods all take a category and a line type, so one
 * instance serves several series. It also exposes its IndexConfig and a clear method.
 */
package com.garviria.qxtchart.index;

import com.garviria.qxtchart.model.IndexLineData;
import com.garviria.qxtchart.model.KlineQuote;
import com.garviria.qxtchart.model.LineType;

import java.util.List;

public interface IndexLine extends Index{

    void addOrUpdateLastedDatas(String category, LineType lineType, List<KlineQuote> latestQuotes);

    void preDatas(String category, LineType lineType, List<KlineQuote> preDatas);

    void setDatas(String category, LineType lineType, List<KlineQuote> quotes);

    List<IndexLineData> getLines(String category, LineType lineType);

    List<KlineQuote> getData(String category, LineType lineType);

    void clear();

    IndexConfig getIndexConfig();
}
