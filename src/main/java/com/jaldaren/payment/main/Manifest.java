/*
 * Holds custom permission names as string constants, nested in a permission class so they read as
 * Manifest.permission.NAME; they cover receiving push and other messages, processing push
 * messages, and reading or writing a push provider.
 */
package com.jaldaren.payment.main;

public final class Manifest {

  public static final class permission {

    public static final java.lang.String C2D_MESSAGE="com.jaldaren.bsPayment.main.permission.C2D_MESSAGE";

    public static final java.lang.String MIPUSH_RECEIVE="com.jaldaren.bsPayment.main.permission.MIPUSH_RECEIVE";

    public static final java.lang.String MESSAGE="com.jaldaren.bsPayment.main.push.permission.MESSAGE";

    public static final java.lang.String PROCESS_PUSH_MSG="com.jaldaren.bsPayment.main.permission.PROCESS_PUSH_MSG";

    public static final java.lang.String PUSH_PROVIDER="com.jaldaren.bsPayment.main.permission.PUSH_PROVIDER";

    public static final java.lang.String PUSH_WRITE_PROVIDER="com.jaldaren.bsPayment.main.permission.PUSH_WRITE_PROVIDER";
  }
}
