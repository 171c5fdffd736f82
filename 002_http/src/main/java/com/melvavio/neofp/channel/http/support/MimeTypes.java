package com.melvavio.neofp.channel.http.support;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.activation.FileTypeMap;
import javax.activation.MimetypesFileTypeMap;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.http.MediaType;
import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

/**
 * Selects between possible media types for a response based on the file
 * extension of the request URI.
 * 
 * @see org.springframework.http.MediaType
 * @see javax.activation.FileTypeMap
 */
public class MimeTypes {

	private static final Logger logger = LoggerFactory.getLogger(MimeTypes.class);

	private static final boolean jafPresent =
			ClassUtils.isPresent("javax.activation.FileTypeMap", MimeTypes.class.getClassLoader());

	private static final String ACCEPT_HEADER = "Accept";

	/**
	 * Loaded once for the class and shared by all instances; it is never reloaded.
	 */
	private static final FileTypeMap fileTypeMap = loadFileTypeMapFromContextSupportModule();



	private static FileTypeMap loadFileTypeMapFromContextSupportModule() {
		// Try the mime-types mapping on the classpath first, else fall back to the JAF default
		Resource mappingLocation = new ClassPathResource("com/melvavio/channel/http/support/mime-types.txt", MimeTypes.class.getClassLoader());
		if (mappingLocation.exists()) {
			if (logger.isTraceEnabled()) {
				logger.trace("Loading Java Activation Framework FileTypeMap from " + mappingLocation);
			}
			InputStream inputStream = null;
			try {
				inputStream = mappingLocation.getInputStream();
				// When this succeeds the method returns here; the finally block still closes the
				// stream.
				return new MimetypesFileTypeMap(inputStream);
			}
			catch (Throwable ex) {
				// A mapping file that exists but cannot be read falls through to the default JAF
				// map.
				if (logger.isWarnEnabled()) {
					logger.warn("Loading FileTypeMap fail",ex);
				}
			}
			finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					}
					catch (IOException ex) {
						// ignore
					}
				}
			}
		}

		if (logger.isTraceEnabled()) {
			logger.trace("Loading default Java Activation Framework FileTypeMap");
		}
		return FileTypeMap.getDefaultFileTypeMap();
	}

	public static MediaType getMediaType(String fileName) {
		String mediaType = fileTypeMap.getContentType(fileName);
		MediaType type = (StringUtils.hasText(mediaType) ? MediaType.parseMediaType(mediaType) : null);
		// application/octet-stream counts as "unknown", so callers get null and can try other
		// strategies.
		return (MediaType.APPLICATION_OCTET_STREAM.equals(type) ? null : type);
	}

	private boolean favorPathExtension = true;

	private boolean favorParameter = false;

	private String parameterName = "format";

	private boolean ignoreAcceptHeader = false;

	private MediaType defaultContentType;

	private ConcurrentMap<String, MediaType> mediaTypes = new ConcurrentHashMap<String, MediaType>();

	/**
	 * Set the flag to signal that the requested media type should be determined
	 * from the extension of the request file path. Use of this option also
	 * registers the media type for the retrieved extension in case there is no
	 * media type registered represented by the extension.
	 * @see #setMediaTypes
	 */
	public void setFavorPathExtension(boolean favorPathExtension) {
		this.favorPathExtension = favorPathExtension;
	}

	/**
	 * Set the flag to signal that the requested media type should be determined
	 * from a request parameter.
	 * 
	 * @see #setParameterName
	 */
	public void setFavorParameter(boolean favorParameter) {
		this.favorParameter = favorParameter;
	}

	/**
	 * Set the parameter name that can be used to determine the requested media
	 * type if the {@link #setFavorParameter favorParameter} property is on.
	 * 
	 * @see #setFavorParameter
	 * @see #setMediaTypes
	 */
	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	/**
	 * Set the flag to signal that request 'Accept' header should be ignored.
	 * 
	 * @see #setFavorParameter
	 */
	public void setIgnoreAcceptHeader(boolean ignoreAcceptHeader) {
		this.ignoreAcceptHeader = ignoreAcceptHeader;
	}

	/**
	 * Set the default content type.
	 * 
	 * @see #setIgnoreAcceptHeader
	 */
	public void setDefaultContentType(String defaultContentType) {
		this.defaultContentType = MediaType.parseMediaType(defaultContentType);
	}

	/**
	 * Set the mappings from file extension or request parameter value to
	 * MediaType value - for example "html" &rarr; "text/html".
	 * 
	 * @see #setFavorParameter
	 */
	public void setMediaTypes(Map<String, String> mediaTypes) {
		Assert.notNull(mediaTypes, "'mediaTypes' must not be null");
		for (Map.Entry<String, String> entry : mediaTypes.entrySet()) {
			// Keys are lower-cased so lookups match regardless of the case of the configured
			// extension.
			String extension = entry.getKey().toLowerCase(Locale.ENGLISH);
			MediaType mediaType = MediaType.parseMediaType(entry.getValue());
			this.mediaTypes.put(extension, mediaType);
		}
	}

	/**
	 * Determine MediaTypes for given request, looking at the file extension or
	 * 'Accept' header.
	 * 
	 * @param request
	 *            current HTTP request
	 * @return the list of media types requested, if any
	 */
	public List<MediaType> getMediaTypes(HttpServletRequest request) {
		// Order of precedence: path extension, then format parameter, then Accept header, then
		// defaultContentType.
		if (this.favorPathExtension) {
			String requestUri = Utils.getPathHelper().getRequestUri(request);
			String filename = StringUtils.getFilename(requestUri);
			MediaType mediaType = getMediaTypeFromFilename(filename);
			if (mediaType != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("Requested media type is '" + mediaType + "' (based on filename '" + filename + "')");
				}
				return Collections.singletonList(mediaType);
			}
		}
		if (this.favorParameter) {
			if (request.getParameter(this.parameterName) != null) {
				String parameterValue = request.getParameter(this.parameterName);
				MediaType mediaType = getMediaTypeFromExtension(parameterValue);
				if (mediaType != null) {
					if (logger.isDebugEnabled()) {
						logger.debug("Requested media type is '" + mediaType + "' (based on parameter '" + this.parameterName + "'='" + parameterValue + "')");
					}
					return Collections.singletonList(mediaType);
				}
			}
		}
		if (!this.ignoreAcceptHeader) {
			String acceptHeader = request.getHeader(ACCEPT_HEADER);
			if (StringUtils.hasText(acceptHeader)) {
				List<MediaType> mediaTypes = MediaType.parseMediaTypes(acceptHeader);
				// The header's types are sorted by quality value, so the caller sees the preferred
				// type first.
				MediaType.sortByQualityValue(mediaTypes);
				if (logger.isDebugEnabled()) {
					logger.debug("Requested media types are " + mediaTypes + " (based on Accept header)");
				}
				return mediaTypes;
			}
		}
		if (this.defaultContentType != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Requested media types is " + this.defaultContentType + " (based on defaultContentType property)");
			}
			return Collections.singletonList(this.defaultContentType);
		}
		else {
			// An empty list, never null, when no strategy yields a type.
			return Collections.emptyList();
		}
	}

	/**
	 * Determine the MediaType for the given file name, based on a registered
	 * media type,a JAF-provided file type map or a custom extension.
	 *
	 * @param filename
	 *            the file name
	 * @return the MediaType, or {@code null} if none found
	 */
	public MediaType getMediaTypeFromFilename(String filename) {
		String extension = StringUtils.getFilenameExtension(filename);
		if (!StringUtils.hasText(extension)) {
			return null;
		}
		extension = extension.toLowerCase(Locale.ENGLISH);
		MediaType mediaType = this.mediaTypes.get(extension);
		if (mediaType == null && jafPresent) {
			mediaType = getMediaType(filename);
			if (mediaType != null) {
				// The JAF answer is cached per extension; putIfAbsent keeps an entry set by a
				// concurrent call or by setMediaTypes.
				this.mediaTypes.putIfAbsent(extension, mediaType);
			}
		}
		return mediaType;
	}

	/**
	 * Determine the MediaType for the given extension, based on a lookup in
	 * the 'mediaTypes' property ("xml" &rarr; "application/xml").
	 * 
	 * @param parameterValue
	 *            the file extension
	 * @return the MediaType, or {@code null} if none found
	 */
	public MediaType getMediaTypeFromExtension(String parameterValue) {
		// Only configured or already cached extensions are found here; there is no JAF lookup.
		return mediaTypes.get(parameterValue.toLowerCase(Locale.ENGLISH));
	}

}
