/*
 * Turns an XmlValidator's result into a boolean. validate returns true when no parse errors come
 * back; otherwise each error message is logged and handleValidationErrors decides the result.
 */
package com.melvavio.neofp.channel.ws;

import java.io.IOException;

import javax.xml.transform.Source;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;
import org.springframework.xml.validation.XmlValidator;
import org.xml.sax.SAXParseException;

public class SchemaValidator {
	private static final Logger logger = LoggerFactory.getLogger(SchemaValidator.class);
	
	private XmlValidator validator;
	
	public SchemaValidator(XmlValidator validator) {
		this.validator = validator;
	}

	public boolean validate(Source source) throws IOException {
		SAXParseException[] errors = validator.validate(source);
		if (!ObjectUtils.isEmpty(errors)) {
			return handleValidationErrors(errors);
		} 
		else {
			logger.debug("XML message is validated");
			return true;
		}
	}
	
	/**
	 * Subclasses may override this to change the outcome; here every message is logged at error
	 * level and false is returned.
	 */
	protected boolean handleValidationErrors(SAXParseException[] errors) {
		for (int i = 0; i < errors.length; i++) {
			logger.error("XML validation error: " + errors[i].getMessage());
		}
		return false;
	}

}
