/*
 * Builds a slash-separated path as a stack of segments: push appends a segment, and pop removes it
 * only if the path currently ends with it, so calls should be paired in reverse order.
 */
package com.melvavio.neofp.channel.ws.databinding.stax.mapper;

public class ContextPath {

    private StringBuffer buf;

    public ContextPath() {
        buf = new StringBuffer( 32 );
    }

    public void push( String path ) {
        if ( path == null || path.length() <= 0 ) {
            return;
        }
        if ( buf.length() == 0 ) {
            buf.append( path );
        } else {
            buf.append( '/' ).append( path );
        }
    }

    public void pop( String path ) {
        if ( path == null || path.length() <= 0 || buf.length() < path.length() ) {
            return;
        }
        String tail = buf.substring( buf.length() - path.length() );
        if ( path.equals( tail ) ) {
            if ( buf.length() == path.length() ) {
                buf.setLength( 0 );
            } else {
                // Drops the segment and its slash, e.g. pop("b") on "a/b" sets length 3-1-1=1,
                // leaving "a".
                buf.setLength( buf.length() - path.length() - 1 );
            }
        }
    }

    public boolean isEmpty() {
        if ( buf.length() == 0 ) {
            return true;
        }
        return false;
    }

    public String getPath() {
        return buf.toString();
    }

    public String getPath( String last ) {
        StringBuffer tmp = new StringBuffer( buf );
        // The slash is added even when the path is empty, giving "/last".
        tmp.append( '/' ).append( last );
        return tmp.toString();
    }

    @Override
    public String toString() {
        return getPath();
    }
}
