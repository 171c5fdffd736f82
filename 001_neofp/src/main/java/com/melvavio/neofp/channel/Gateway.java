/*
 * Low-level message exchange behind a transport: one-way send, asynchronous send, receive, and
 * combined send-and-receive, each able to fail with CommunicationException.
 */
package com.melvavio.neofp.channel;

public interface Gateway {
    Object send(Object message, String requestId) 
                                    throws CommunicationException;
    Object sendAsync(Object message) 
                                    throws CommunicationException;
    Object receive(Object message, String requestId) 
                                    throws CommunicationException;
    Object sendAndReceive(Object message, String requestId) 
                                    throws CommunicationException;
}
