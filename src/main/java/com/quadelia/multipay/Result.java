/*
 * Holds the outcome of one call: a payload of any type plus an error code and message, each set
 * and read on its own and null until set.
 */
package com.quadelia.multipay;

public class Result
{
    private Object mResult;
    private String mErrorCode;
    private String mErrorMsg;

    public Object getResult()
    {
        return mResult;
    }

    public void setResult(Object mResult)
    {
        this.mResult = mResult;
    }

    public String getErrorMsg()
    {
        return mErrorMsg;
    }

    public void setErrorCode(String mErrorCode)
    {
        this.mErrorCode = mErrorCode;
    }

    public String getErrorCode()
    {
        return mErrorCode;
    }

    public void setErrorMsg(String mErrorMsg)
    {
        this.mErrorMsg = mErrorMsg;
    }

}
