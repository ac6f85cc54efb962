// Stand-in for xUtils 2 com.lidroid.xutils.exception.DbException: any failure of the DbUtils stand-in.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException(Throwable cause) {
        super(cause);
    }
}
