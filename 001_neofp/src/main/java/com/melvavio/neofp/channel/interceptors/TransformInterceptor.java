/*
 * Passes the channel's request payload through the decode transforms and its response payload
 * through the encode transforms, giving each transform the context's process id. transform walks
 * the array in order and applies only the transforms whose support accepts the current value,
 * feeding each output into the next. A null array returns the input unchanged. When a response
 * carries an error and a handler is set, the handler fills the context's data map, and that map
 * becomes the response payload before encoding.
 */
package com.melvavio.neofp.channel.interceptors;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.IcsRuntimeException;
import com.melvavio.neofp.channel.ChannelContext;
import com.melvavio.neofp.channel.ChannelInterceptor;
import com.melvavio.neofp.channel.Transform;
import com.melvavio.neofp.core.ContextEx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransformInterceptor<Request, Response> implements
	ChannelInterceptor<Request, Response> {
	
	private Transform[] decodeTransforms;
	private Transform[] encodeTransforms;
	private ExceptionHandler exceptionHandler;

	private static Logger logger = LoggerFactory
	.getLogger(TransformInterceptor.class);
	
	public void setDecodeTransforms(Transform[] decodeTransforms){
		this.decodeTransforms = decodeTransforms;
	}
	public void setEncodeTransforms(Transform[] encodeTransforms){
		this.encodeTransforms = encodeTransforms;
	}
	public void setExceptionHandler(ExceptionHandler handler){
		this.exceptionHandler = handler;
	}
	public void onRequest(ChannelContext<Request, Response> chCtx,
			ContextEx ctx) throws IcsException{
		if(chCtx.getRequestPayload()==null){
			throw new IcsRuntimeException("ICSCO8000","no_request_payload");
		}
		Object decoded = transform(chCtx.getRequestPayload(),decodeTransforms,ctx.getProcessId());
		logger.info("input data:{}",decoded);
		chCtx.setRequestPayload(decoded);
	}

	@SuppressWarnings("unchecked")
	public void onResponse(ChannelContext<Request, Response> chCtx,
			ContextEx ctx, Throwable t){
		// Without a handler, the error leaves the payload untouched.
		if(t!=null && exceptionHandler!=null){
			exceptionHandler.handleException(t, ctx);
			chCtx.setResponsePayload(ctx.getDataMap());
		}
		// A null response payload skips encoding entirely.
		if(chCtx.getResponsePalyload()==null){
			return;
		}
		try {
			Object encoded = transform(chCtx.getResponsePalyload(),encodeTransforms,ctx.getProcessId());
			chCtx.setResponsePayload(encoded);
		} catch (IcsException e) {
			// onResponse declares no checked exceptions, so the code, arguments and default
			// message are carried into a runtime exception.
			throw new IcsRuntimeException(e.getCode(),e.getArguments(),e.getDefaultMessage(),e);
		}
	}

	@SuppressWarnings("unchecked")
	protected Object transform(Object in,Transform[] transforms,String id) throws IcsException{
		Object ret = in;
		if(transforms!=null){
			for(Transform f:transforms){
				// For example, with only an EncoderTransform a Map is encoded, while a String
				// fails support and passes through unchanged.
				if(f.support(ret)){
					ret = f.transform(ret, id);
				}
			}
			return ret;
		}else{
			return ret;
		}
	}
}
