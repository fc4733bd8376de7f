/*
 * Wraps Android's Base64 in the Base64Interface, using NO_WRAP so encoded strings come out as a
 * single line with no trailing newline.
 */
package com.vector.action;

import android.util.Base64;

import com.vector.appDriver.Base64Interface;
import com.vector.exception.AnalysisException;

import java.util.concurrent.TimeoutException;

@Deprecated
public class BaseJava64 implements Base64Interface{

    @Override
    public byte[] decode(String str)
    {
        return Base64.decode(str, Base64.NO_WRAP);
    }
    @Override
    public String encodeToString(byte[] input) throws TimeoutException,
            AnalysisException
            {
        return Base64.encodeToString(input, Base64.NO_WRAP);
            }
}
