/*
 * One conversion step applied to a message, given an id.
 */
package com.melvavio.neofp.channel;

import com.melvavio.neofp.IcsException;

public interface Transform {
    boolean support(Object in);
    Object transform(Object in, String id) throws IcsException;
}
