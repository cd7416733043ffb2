/*
 * Holds permission names as string constants in a nested permission class, so code can refer to
 * the app's push and messaging permissions without retyping the literal names.
 */
package com.zenvora.qst;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.zenvora.qst.permission.C2D_MESSAGE";

    public static final String MESSAGE = "com.zenvora.qst.push.permission.MESSAGE";

    public static final String MIPUSH_RECEIVE = "com.zenvora.qst.permission.MIPUSH_RECEIVE";

    public static final String PROCESS_PUSH_MSG = "com.zenvora.qst.permission.PROCESS_PUSH_MSG";

    public static final String qst = "getui.permission.GetuiService.com.xgt588.qst";
  }
}
