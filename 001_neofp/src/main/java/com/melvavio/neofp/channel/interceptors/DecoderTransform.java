/*
 * Decodes byte-array messages with a transform element found by URI, passing the process id in as
 * a context variable. support accepts only non-null byte arrays. Each transform call builds a
 * fresh TransformContext, looks the element up on first use, keeps it for later calls, and treats
 * it as a Decoder. When Spring calls setResourceLoader, it registers a SourceLoader with Factories
 * so that element sources are read through Spring resources.
 */
package com.melvavio.neofp.channel.interceptors;

import com.melvavio.neofp.IcsException;
import com.melvavio.neofp.channel.Transform;
import com.melvavio.neofp.transform.Decoder;
import com.melvavio.neofp.transform.Element;
import com.melvavio.neofp.transform.Factories;
import com.melvavio.neofp.transform.SourceLoader;
import com.melvavio.neofp.transform.TransformException;
import com.melvavio.neofp.transform.api.TransformContext;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;

public class DecoderTransform implements Transform, ResourceLoaderAware {

	String idName = "TransCode";
	
	String uri;
	
	/**
	 * Filled on the first transform call and reused for every later call.
	 */
	Element element;
	
	public DecoderTransform(String uri){
		this.uri = uri;
	}
	
	public void setIdName(String name){
		this.idName = name;
	}
	
	/* (non-Javadoc)
	 * @see com.melvavio.neofp.channel.Transform#support(java.lang.Object)
	 */
	public boolean support(Object in) {
		if(in!=null && in instanceof byte[]){
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.melvavio.neofp.channel.Transform#transform(java.lang.Object, java.lang.String)
	 */
	public Object  transform(Object in , String id) throws IcsException {
		
		try{
			TransformContext ctx = new TransformContext();
			
			// With a null id or idName, no variable is added and decoding runs without it.
			if(idName!=null && id!=null){
				ctx.addVariable(idName, id);
			}
			
			if(element==null){
				element = Factories.getElementByURI(uri);
			}
			
			// Only TransformException is wrapped, so an element that is not a Decoder throws
			// ClassCastException to the caller.
			return ((Decoder)element).decode(in, ctx);
		}catch(TransformException ex){
			throw new IcsException("ICSCO8001","decode message error", ex); 
		}
	}

	/* (non-Javadoc)
	 * @see org.springframework.context.ResourceLoaderAware#setResourceLoader(org.springframework.core.io.ResourceLoader)
	 */
	public void setResourceLoader(final ResourceLoader resourceLoader) {
		Factories.setSourceLoader(new SourceLoader(){

			public InputStream getInputStream(String in) {
				Resource res = resourceLoader.getResource(in);
				try {
					return res.getInputStream();
				} catch (IOException e) {
					// The implementing method declares no checked exceptions, so IOException is
					// rethrown unchecked.
					throw new IllegalStateException(e);
				}
			}
			
		});
	}

}
