package com.garviria.qxtchart.model;

/** 线类型对应的参数值
 分时: { PERIOD: 'avg', ONE_MINUTES_OF_ADJACENT_DATA: 1 }
 1分钟: { PERIOD: 'k1m', ONE_MINUTES_OF_ADJACENT_DATA: 1 }
 5分钟：{ PERIOD: 'k5m', ONE_MINUTES_OF_ADJACENT_DATA: 5 }
 15分钟：{ PERIOD: 'k15m', ONE_MINUTES_OF_ADJACENT_DATA: 15 }
 30分钟：{ PERIOD: 'k30m', ONE_MINUTES_OF_ADJACENT_DATA: 30 }
 60分钟：{ PERIOD: 'k1h', ONE_MINUTES_OF_ADJACENT_DATA: 60 }
 日K：{ PERIOD: 'k1dbr', ONE_MINUTES_OF_ADJACENT_DATA: 1440 }
 */
public enum LineType {
 /**
  * The second argument is the number of minutes between adjacent points. avg and k1m share 1, and
  * custom carries 0.
  */
 avg("分时", 1),
  k1m("1分钟", 1),
  k5m("5分钟", 5),
  k5mg("黄金眼", 5),
  k15m("15分钟", 15),
  hjtd("缠论网格", 15),
  bxhg("均线海龟", 15),
  k30m("30分钟", 30),
  k1h("60分钟", 60),
  hjjz("黄金九转", 60),
  k1dbr("日K", 1440),
  custom("custom",0);

 LineType(String name, int minutesOfAdjacentData) {
  value = name;
  this.minutesOfAdjacentData = minutesOfAdjacentData;
 }

 public String value;
 public int minutesOfAdjacentData; // 相邻数据之间的分钟个数

 /**
  * Matches the display name in value, not the constant's name, and is case-sensitive. A null or
  * unknown key returns null.
  */
 public static LineType getByValue(String key) {
  for (LineType item : values()) {
   if (item.value.equals(key)) {
    return item;
   }
  }

  return null;
 }
}
