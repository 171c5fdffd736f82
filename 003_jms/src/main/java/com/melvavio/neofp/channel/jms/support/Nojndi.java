/*
 * Implements a JNDI initial context factory whose context answers string lookups with no directory
 * service, reading the connection details from the looked-up name itself. getInitialContext hands
 * out a fresh NojndiContext. Its lookup either turns QUEUE@QMGR or QUEUE into an MQQueue, or runs
 * parseConnectionFactory to fill the context's fields and then createConnectionFactory to build an
 * MQQueueConnectionFactory from them. Attribute values are URL-decoded, the client connection is
 * split into host and port, and LDAP CRL servers become CertStore objects. SSL store settings are
 * merged with the JVM's javax.net.ssl system properties and written back to them. Every other
 * DirContext operation except close throws a NamingException.
 */
package com.melvavio.neofp.channel.jms.support;

import com.ibm.mq.jms.MQQueue;
import com.ibm.mq.jms.MQQueueConnectionFactory;

import java.net.URL;
import java.net.URLDecoder;
import java.security.cert.CertStore;
import java.security.cert.LDAPCertStoreParameters;
import java.util.Collection;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.jms.JMSException;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

/**
 * Initial context factory that needs no directory service. Its context only
 * parses the looked-up name: a name of the form QUEUE@QMGR (or just QUEUE)
 * yields an MQQueue, a list of attribute(value) pairs yields an
 * MQQueueConnectionFactory.
 */
public class Nojndi implements javax.naming.spi.InitialContextFactory {

	/**
	 * Holds the attributes parsed from a factory name in its fields. They are not reset between
	 * lookups, so on the same context a later factory lookup keeps any attribute an earlier name
	 * set and this one leaves out.
	 */
	class NojndiContext implements javax.naming.directory.DirContext {
		
		// these fields used for transport properties
		
		private String connectQueueManager;
		/**
		 * clientChannel, like hostName, switches createConnectionFactory to client transport
		 * whenever it is non-null.
		 */
		private String clientChannel;
		private String clientConnection;
		private int    charSetId;
		
		// host and port parsed from the clientConnection value
		
		private String hostName;
		/**
		 * Keeps the constructor default, or the value from an earlier parse, when the connection
		 * value carries no port, as with a bare host name.
		 */
		private int    portNo;
		
		// SSL fields
		
		private String sslCipherSuite ;
		private String sslPeerName;
		private String sslLdapCRLServers;
		private int sslKeyResetCount;
		/**
		 * Receives the CertStore objects built by ParseLDAPCRL; it is handed to setSSLCertStores
		 * only when sslLdapCRLServers was set.
		 */
		private Collection sslLdapCRLColl;
		
		private String sslKeyStore;
		private String sslKeyStorePassword;
		private String sslTrustStore;
		private String sslTrustStorePassword;
	    private String sslFipsRequired;
		/**
		 * Set by any SSL attribute and checked by createConnectionFactory before it calls passSSL.
		 */
		private boolean sslSpecified;
	    /**
	     * Applied only when there is no CCDT URL property, no host and no channel; each of those
	     * forces client transport instead.
	     */
	    private int binding;

		/**
		 * charSetId and portNo start at positive defaults, so setCCSID is called even without a
		 * charSetId attribute, and a host given without a port still gets a port.
		 */
		public NojndiContext() {		
			connectQueueManager = null;
			clientChannel = null;
			clientConnection = null;		
			charSetId = 1381;
			hostName = null;
			portNo = 1414;
			sslCipherSuite = null;
			sslPeerName = null;
			sslLdapCRLServers = null;
			sslKeyResetCount = 0;
			sslLdapCRLColl = null;
			sslKeyStore = null;
			sslKeyStorePassword = null;
			sslTrustStore = null;
			sslTrustStorePassword = null;
		    sslFipsRequired = null;
		    sslSpecified = false;		    
		    binding = MQ_ADDRESS_VAL_BINDING_AUTO;
		}
		
		/**
		 * Any opening bracket anywhere in the name decides the kind of result. Without one the
		 * name is a queue; with one it describes a connection factory.
		 */
		public Object lookup(String name) throws NamingException {		
			Object result = null;
		    try {
				int sep = name.indexOf(MQ_ADDRESS_LOWLEVEL_START);
				if(sep == -1) {
		            // Example: "ORDERS@QM1" gives the tokens ORDERS and QM1, and so new
		            // MQQueue("QM1", "ORDERS"). Any token after the second is ignored.
		            StringTokenizer st = new StringTokenizer(name, MQ_ADDRESS_QMGR_SEP);
		            String qn = st.nextToken();
		            MQQueue destination;
		            try {
		                // For "ORDERS" alone this second nextToken throws NoSuchElementException,
		                // and the catch falls back to a queue with no queue manager. The catch
		                // also takes any exception from the two-argument constructor.
		                String qmn = st.nextToken();
		                destination = new MQQueue(qmn, qn);
		            } catch (Exception e) {
		                destination = new MQQueue(qn);
		            }      
	    			result = destination;    			
				} else {				    
					// Order matters: parsing fills the fields that createConnectionFactory reads.
					parseConnectionFactory(name);
					result = createConnectionFactory();
				}
			} catch (JMSException e) {
				// Only JMSException from the MQ constructors is wrapped here; a NamingException
				// from parsing or building passes through unchanged.
				throwException("Lookup Nojndi", e);
			}	
			return result;	
		}
		
		private void throwException(String msg) throws NamingException {
			throwException(msg, null);
		}
		
		/**
		 * Always throws, so the caller's branch ends here and no later statement in it runs for
		 * that token.
		 */
		private void throwException(String msg, Exception cause) throws NamingException {
		    NamingException me = new NamingException(msg);
		    if (cause != null) me.setRootCause(cause);
		    throw me;
		}
		
		public void parseConnectionFactory(final String text) throws NamingException {		    
		    // The exact text "()" skips parsing, so the factory is built from the current field
		    // values alone.
		    if (!text.equals(MQ_ADDRESS_VAL_EMPTY_CONNECTIONFACTORY)) {		        
		        boolean needClosing = false;        
		        String stringJMSQCF = text;        
		        // One optional outer bracket may wrap the whole list. needClosing then requires
		        // the matching closing bracket as a lone token at the end.
		        if (stringJMSQCF.substring(0,1).equals(MQ_ADDRESS_LOWLEVEL_START)) {
		            needClosing = true;
		            stringJMSQCF = stringJMSQCF.substring(1);
		        }
		        
		        // Delimiters are returned as tokens.
		        // "(connectQueueManager(QM1)clientChannel(CH))", once its first bracket is
		        // dropped, yields connectQueueManager(QM1, ), clientChannel(CH, ), ): two
		        // name/value pairs, each followed by its closing bracket, then the lone outer
		        // closing bracket.
		        StringTokenizer st = new StringTokenizer(stringJMSQCF, MQ_ADDRESS_LOWLEVEL_END, true);
		        
		        while (true) {
		            if (st.hasMoreTokens()) {            
		                String token1 = st.nextToken();        
		                if (st.hasMoreTokens()) {
		                    String token2 = st.nextToken();
		                    int sepIndex = token1.indexOf(MQ_ADDRESS_LOWLEVEL_START);        
		                    // A sepIndex below 1 covers a token with no opening bracket (-1) and
		                    // one with an empty name (0), as in "(QM1)".
		                    if (sepIndex < 1) {
		                        throwException("Invalid JMS ConnectionFactory");            
		                    } else {
		                        // the opening bracket must not be the last character of the token
		                        if (sepIndex == (token1.length() - 1)) {
		                            throwException("Invalid JMS ConnectionFactory");            
		                        } else {
		                            if (!token2.equals(MQ_ADDRESS_LOWLEVEL_END)) {
		                                throwException("Invalid JMS ConnectionFactory");            
		                            }
		                        }
		                    }
		                    // name is everything before the first opening bracket; value is
		                    // everything after it, up to the closing bracket that the tokenizer
		                    // split off.
		                    String name = token1.substring(0, sepIndex);
		                    String value = token1.substring(sepIndex + 1);
		                    // A second opening bracket inside the value, as in "a(b(c)" or "a((c)", is
		                    // rejected.
		                    if (value.indexOf(MQ_ADDRESS_LOWLEVEL_START) >= 0) {
		                        throwException("Invalid JMS ConnectionFactory");                        
		                    } else {                    
		                        // Decoding happens after the bracket checks, so a value may carry
		                        // brackets as %28 and %29. For example,
		                        // clientConnection(host%281415%29) decodes to host(1415). A plus
		                        // sign decodes to a space.
		                        name = innerDecode(name);
		                        value = innerDecode(value);
		                        // Attribute names are matched case-sensitively, and a name this
		                        // chain does not know is rejected at its end.
		                        if (name.equals(MQ_ADDRESS_ATTR_CONNECT_QUEUE_MANAGER)) {
		                            connectQueueManager = value;
		                        } else if (name.equals(MQ_ADDRESS_ATTR_BINDING)) {
		                            // Binding values are matched ignoring case; client and
		                            // xaclient map to the same transport constant.
		                            if (value.equalsIgnoreCase("client")) {
		                                binding =  MQ_ADDRESS_VAL_BINDING_CLIENT;
		                            } else if (value.equalsIgnoreCase("xaclient")) {
		                                binding =  MQ_ADDRESS_VAL_BINDING_XACLIENT;
		                            } else if (value.equalsIgnoreCase("server")) {
		                                binding =  MQ_ADDRESS_VAL_BINDING_SERVER;
		                            } else if (value.equalsIgnoreCase("auto")) {
		                                binding =  MQ_ADDRESS_VAL_BINDING_AUTO;            
		                            } else throwException("Invalid JMS ConnectionFactory");            
		                        } else if (name.equals(MQ_ADDRESS_ATTR_CHARSETID)) {
		                            charSetId = Integer.parseInt(value);                        
		                        } else if (name.equals(MQ_ADDRESS_ATTR_CLIENT_CHANNEL)) { 
		                            clientChannel = value;
		                        } else if (name.equals(MQ_ADDRESS_ATTR_CLIENT_CONNECTION)) {
		                            clientConnection = value;
		                            // hostName and portNo are derived at once, so
		                            // createConnectionFactory uses them without parsing again.
		                            parseConnName(clientConnection);                        
		                        } else if (name.equals(MQ_ADDRESS_ATTR_SSLCIPHERSUITE)) {
		                            sslCipherSuite = value;
		                            sslSpecified = true;
		                        } else if (name.equals(MQ_ADDRESS_ATTR_SSLPEERNAME)) {
		                            sslPeerName = value;
		                            sslSpecified = true;
		                        } else if (name.equals(MQ_ADDRESS_ATTR_SSLKEYRESETCOUNT)) {
		                            // A non-numeric count becomes a NamingException here.
		                            try {
		                                sslKeyResetCount = Integer.parseInt(value);
		                                sslSpecified = true;
		                            } catch (NumberFormatException e1) {
		                                throwException("Invalid JMS ConnectionFactory");            
		                            }
		                        } else if (name.equals(MQ_ADDRESS_ATTR_SSLLDAPCRLSERVERS)) {
		                            sslLdapCRLServers = value; 
		                            // A fresh collection is made per attribute, so a repeated
		                            // sslLDAPCRLServers replaces the stores rather than adding to
		                            // them.
		                            sslLdapCRLColl = new Vector();
		                            if (!ParseLDAPCRL(sslLdapCRLServers, sslLdapCRLColl)) {
		                                throwException("Invalid JMS ConnectionFactory");            
		                            } else sslSpecified = true;
		                        } else if (name.equals(MQ_ADDRESS_ATTR_SSLKEYSTORE)) {
		                            sslKeyStore = value;
		                            sslSpecified = true;
		                        } else if (name.equals(MQ_ADDRESS_ATTR_SSLKEYSTOREPASSWORD)) {
		                            sslKeyStorePassword = value;
		                            sslSpecified = true;
		                        } else if (name.equals(MQ_ADDRESS_ATTR_SSLTRUSTSTORE)) {
		                            sslTrustStore = value;
		                            sslSpecified = true;
		                        } else if (name.equals(MQ_ADDRESS_ATTR_SSLTRUSTSTOREPASSWORD)) {
		                            sslTrustStorePassword = value;
		                            sslSpecified = true;

		                        } else if (name.equals(MQ_ADDRESS_ATTR_SSLFIPSREQUIRED)) {
		                            // The value is lower-cased before the check, so YES and No are
		                            // accepted; passSSL compares this stored form with "yes".
		                            sslFipsRequired = value.toLowerCase();
		                            if (!sslFipsRequired.equals("yes") && !sslFipsRequired.equals("no")) {
		                                throwException("Invalid JMS ConnectionFactory");            
		                            } else {
		                                sslSpecified = true;
		                            }
		                        } else {
		                            throwException("Invalid JMS ConnectionFactory");
		                        }
		                    }
		                } else {
		                    // A lone token with no partner can only be the final closing bracket
		                    // of a wrapped list; anything else is malformed.
		                    if (!needClosing) {
		                        throwException("Invalid JMS ConnectionFactory");
		                    } else {
		                        if (!token1.equals(MQ_ADDRESS_LOWLEVEL_END)) {
		                            throwException("Invalid JMS ConnectionFactory");                
		                        } else {
		                            needClosing = false;                        
		                        }
		                    }
		                }
		            } else {
		                // When the tokens run out, an outer opening bracket still waiting for its
		                // match makes the text invalid.
		                if (needClosing) {
		                    throwException("Invalid JMS ConnectionFactory");        
		                } else {
		                    break;
		                }
		            }
		        }
		    }
		}

		/**
		 * Decodes percent escapes and plus signs as UTF-8. A malformed escape makes URLDecoder
		 * throw IllegalArgumentException, which passes through as it is.
		 */
		private String innerDecode(String in) throws NamingException {
		    try {
		        return URLDecoder.decode(in, MQ_ENCODING_CODEPAGE);
		    } catch (java.io.UnsupportedEncodingException e) {
		        NamingException ne = new NamingException("Unsupported encoding exception");
		        ne.setRootCause(e);
		        throw ne;
		    }
		}

		/**
		 * Accepts host(port), host:port or a bare host, optionally wrapped in single quotes. It
		 * always returns true, and a non-numeric port surfaces as NumberFormatException from
		 * parseInt.
		 */
		boolean parseConnName(String pcstrConnName) {
		    if (pcstrConnName.startsWith("'")) {
		        // Drops both the first and the last character, taking the last to be the closing
		        // quote: "'mq1(1415)'" becomes mq1(1415).
		        pcstrConnName = pcstrConnName.substring(1, pcstrConnName.length() - 1);            
		    }
		    
		    int startPort = pcstrConnName.indexOf('(');
		    int endPort = pcstrConnName.indexOf(')');
		    
		    // The bracket form is tried first: "mq1(1415)" gives host mq1 and port 1415.
		    if (startPort != -1 && endPort != -1) {
		        hostName = pcstrConnName.substring(0, startPort);
		        portNo = Integer.parseInt(pcstrConnName.substring(startPort +1, endPort));
		    } else {        
		        // Otherwise a colon splits host and port, as in "mq1:1415". With neither, the
		        // whole text is the host and portNo keeps its previous value.
		        int portSep = pcstrConnName.indexOf(':');
		        if (portSep != -1) {
		            hostName = pcstrConnName.substring(0, portSep);
		            portNo = Integer.parseInt(pcstrConnName.substring(portSep + 1));        
		        } else hostName =  pcstrConnName;
		    }
		    
		    return true;
		}

		/**
		 * Pushes the SSL attributes onto the factory only when a cipher suite was given; the other
		 * SSL attributes on their own set sslSpecified but change nothing here.
		 */
		private void passSSL(MQQueueConnectionFactory jmsQCF) throws JMSException {
		    if (sslCipherSuite != null) {
		        if (sslCipherSuite != null) jmsQCF.setSSLCipherSuite(sslCipherSuite);
		        if (sslPeerName != null) jmsQCF.setSSLPeerName(sslPeerName);
		        if (sslFipsRequired != null) jmsQCF.setSSLFipsRequired(sslFipsRequired.equals("yes"));
		        // The reset count is always passed, and it is 0 when no sslKeyResetCount attribute
		        // was parsed.
		        jmsQCF.setSSLResetCount(sslKeyResetCount);
		        if (sslLdapCRLServers != null) jmsQCF.setSSLCertStores(sslLdapCRLColl);
		        
		        
		        // Each of the four stores below follows the same precedence. An attribute value
		        // replaces the JVM property when the two differ ignoring case, and fills it in
		        // when the property is unset; with no attribute the property stays. Example:
		        // property a.jks and attribute b.jks give b.jks, while property a.jks and no
		        // attribute keep a.jks.
		        String keyStore = System.getProperty("javax.net.ssl.keyStore");
		        if (keyStore != null && sslKeyStore != null && !keyStore.equalsIgnoreCase(sslKeyStore)) {
		            keyStore = sslKeyStore;
		        }
		        if (keyStore == null) {
		            keyStore = sslKeyStore;
		        }
		        
		        		        
		        String keyStorePassword = System.getProperty("javax.net.ssl.keyStorePassword");
		        if (keyStorePassword != null && sslKeyStorePassword != null && !keyStorePassword.equalsIgnoreCase(sslKeyStorePassword)) {
		            keyStorePassword = sslKeyStorePassword;
		        }
		        if (keyStorePassword == null) {
		            keyStorePassword = sslKeyStorePassword;
		        }
		                
		        
		        String trustStore = System.getProperty("javax.net.ssl.trustStore");
		        if (trustStore != null && sslTrustStore != null && !trustStore.equalsIgnoreCase(sslTrustStore)) {
		            trustStore = sslTrustStore;
		        }
		        if (trustStore == null) {
		            trustStore = sslTrustStore;
		        }
		        
		        
		        String trustStorePassword = System.getProperty("javax.net.ssl.trustStorePassword");
		        if (trustStorePassword != null && sslTrustStorePassword != null && !trustStorePassword.equalsIgnoreCase(sslTrustStorePassword)) {
		            trustStorePassword = sslTrustStorePassword;
		        }
		        if (trustStorePassword == null) {
		            trustStorePassword = sslTrustStorePassword;
		        }

		        
		        // These writes change JVM-wide system properties. They therefore reach later SSL
		        // connections elsewhere in the process, and later passSSL calls read them back
		        // above.
		        if (keyStore != null) System.setProperty("javax.net.ssl.keyStore", keyStore);
		        if (keyStorePassword != null) System.setProperty("javax.net.ssl.keyStorePassword", keyStorePassword);
		        if (trustStore != null) System.setProperty("javax.net.ssl.trustStore", trustStore);
		        if (trustStorePassword != null) System.setProperty("javax.net.ssl.trustStorePassword", trustStorePassword);
		    }
		    
		}
		
		private boolean ParseLDAPCRL(String cStr, Collection result) {
		    String serverURI, serverName;
		    int delimPos;
		    int TCPport;
				    		    
		    // An empty list counts as valid and adds nothing to result.
		    if (cStr.length() == 0) {
		        result = null;
		        return true;
		    }
		    
		    StringTokenizer st = new StringTokenizer(cStr);
		    while (st.hasMoreTokens()) {        
		        serverName = "";
		        // Each URI starts from the default port, which is used when the URI names none.
		        TCPport = 389;

		        serverURI = st.nextToken();
		        
		        if (!serverURI.toUpperCase().startsWith("LDAP://")) {
		            result = null;
		            return false;
		        }
		        
		        if ((delimPos = serverURI.indexOf(':', 7)) != -1) {
		            try {
		                TCPport = Integer.parseInt(serverURI.substring(delimPos + 1));
		                serverName = serverURI.substring(7, delimPos);
		            } catch(NumberFormatException e) {
		                result = null;
		                return false;
		            }            
		        } else {			    
		            serverName = serverURI.substring(7);
		        }	        	

		        // result can end up with fewer entries than URIs, even none, while the method
		        // still returns true.
		        try {	            
		            LDAPCertStoreParameters ldcp = new LDAPCertStoreParameters(serverName, TCPport);
		            CertStore cs = CertStore.getInstance("LDAP", ldcp);
		            result.add(cs);
		        } catch (Exception e) {
		            // stores that cannot be created are skipped
		        }        
		    }
		    
		    return true;
		}
		
		
		/**
		 * Transport is chosen in this order. A CCDT URL from the system property wins and forces
		 * client transport. Otherwise, with neither host nor channel, the parsed binding is used.
		 * Otherwise host and port and/or channel are set, each forcing client transport.
		 */
		private MQQueueConnectionFactory createConnectionFactory() throws NamingException {
			MQQueueConnectionFactory mqQCF = new MQQueueConnectionFactory();			

			String ccdt = System.getProperty("com.ibm.mq.soap.transport.jms.mqchlurl");
			
			try {
			    
			    // transport properties
			    
			    if(ccdt != null) {
			        // A malformed URL throws MalformedURLException, which is caught below and
			        // wrapped like any failing MQ setter.
			        URL url = new URL(ccdt);
        			mqQCF.setCCDTURL(url);
        			mqQCF.setTransportType(MQ_ADDRESS_VAL_BINDING_CLIENT);
    			} else if (hostName == null && clientChannel == null) {
    			    mqQCF.setTransportType(binding);
    			} else {
    			    if (hostName != null) {
        			    mqQCF.setHostName(hostName);
        			    mqQCF.setPort(portNo);
        			    mqQCF.setTransportType(MQ_ADDRESS_VAL_BINDING_CLIENT);
    			    }
        			if(clientChannel != null) {
        			    mqQCF.setChannel(clientChannel);
        			    mqQCF.setTransportType(MQ_ADDRESS_VAL_BINDING_CLIENT);
        			}
    			}
			    
			    // A charSetId of zero or below leaves the factory's own CCSID in place.
			    if (charSetId > 0)
			        mqQCF.setCCSID(charSetId);
			                
			    if (connectQueueManager != null) {
			        mqQCF.setQueueManager(connectQueueManager);
			    }
			    
			    if (sslSpecified) {
			        passSSL(mqQCF);
			    }
			} catch (Exception e) {
				// The cause is kept as the root cause, so the underlying MQ or URL error stays
				// visible.
				throwException("Nojndi: unusable parameters", e);
			}
	        return mqQCF;
		}
		
		/**
		 * Returns the exception instead of throwing it, so call sites can write throw NOTIMPL()
		 * and still satisfy the compiler's return checks.
		 */
		private NamingException NOTIMPL() {
			return new NamingException("not implemented");
		}

		/**
		 * Nothing to release: the context holds only parsed values, and the objects it returned
		 * belong to the caller.
		 */
		public void close() throws NamingException {			
            // nop			
		}
		
		// ALL OF THE BELOW ARE NOT IMPLEMENTED
		
		public String getNameInNamespace() throws NamingException {
			throw NOTIMPL();
		}
		public Attributes getAttributes(Name name) throws NamingException {
			throw NOTIMPL();
		}
		public Attributes getAttributes(String name) throws NamingException {
			throw NOTIMPL();
		}
		public Attributes getAttributes(Name name, String[] attrIds) throws NamingException {
			throw NOTIMPL();
		}
		public Attributes getAttributes(String name, String[] attrIds) throws NamingException {
			throw NOTIMPL();
		}
		public void modifyAttributes(Name name, int modOp, Attributes attrs) throws NamingException {
			throw NOTIMPL();
		}
		public void modifyAttributes(String name, int modOp, Attributes attrs) throws NamingException {			
			throw NOTIMPL();
		}
		public void modifyAttributes(Name name, ModificationItem[] mods) throws NamingException {
			throw NOTIMPL();
		}
		public void modifyAttributes(String name, ModificationItem[] mods) throws NamingException {
			throw NOTIMPL();
		}
		public void bind(Name name, Object obj, Attributes attrs) throws NamingException {
			throw NOTIMPL();
		}
		public void bind(String name, Object obj, Attributes attrs) throws NamingException {
			throw NOTIMPL();
		}
		public void rebind(Name name, Object obj, Attributes attrs) throws NamingException {
			throw NOTIMPL();
		}
		public void rebind(String name, Object obj, Attributes attrs) throws NamingException {
			throw NOTIMPL();
		}
		public DirContext createSubcontext(Name name, Attributes attrs)	throws NamingException {
			throw NOTIMPL();
		}
		public DirContext createSubcontext(String name, Attributes attrs) throws NamingException {
			throw NOTIMPL();
		}
		public DirContext getSchema(Name name) throws NamingException {
			throw NOTIMPL();
		}
		public DirContext getSchema(String name) throws NamingException {
			throw NOTIMPL();
		}
		public DirContext getSchemaClassDefinition(Name name) throws NamingException {
			throw NOTIMPL();
		}
		public DirContext getSchemaClassDefinition(String name) throws NamingException {
			throw NOTIMPL();
		}
		public NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException {
			throw NOTIMPL();
		}
		public NamingEnumeration search(String name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException {
			throw NOTIMPL();
		}
		public NamingEnumeration search(Name name, Attributes matchingAttributes) throws NamingException {
			throw NOTIMPL();
		}
		public NamingEnumeration search(String name, Attributes matchingAttributes) throws NamingException {
			throw NOTIMPL();
		}
		public NamingEnumeration search(Name name, String filter, SearchControls cons) throws NamingException {
			throw NOTIMPL();
		}
		public NamingEnumeration search(String name, String filter, SearchControls cons) throws NamingException {
			throw NOTIMPL();
		}
		public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons)	throws NamingException {
			throw NOTIMPL();
		}		
		public NamingEnumeration search(String name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException {
			throw NOTIMPL();
		}
		
        /**
         * Lookups by Name fail here, so only the String form reaches the parser.
         */
        public Object lookup(Name arg0) throws NamingException {
			throw NOTIMPL();
		}
		public void bind(Name arg0, Object arg1) throws NamingException {
			throw NOTIMPL();
		}
		public void bind(String arg0, Object arg1) throws NamingException {
			throw NOTIMPL();
		}
		public void rebind(Name arg0, Object arg1) throws NamingException {
			throw NOTIMPL();
		}
		public void rebind(String arg0, Object arg1) throws NamingException {	
			throw NOTIMPL();		
		}
		public void unbind(Name arg0) throws NamingException {
			throw NOTIMPL();
		}
		public void unbind(String arg0) throws NamingException {
			throw NOTIMPL();
		}
		public void rename(Name arg0, Name arg1) throws NamingException {
			throw NOTIMPL();
		}
		public void rename(String arg0, String arg1) throws NamingException {
			throw NOTIMPL();
		}
		public NamingEnumeration list(Name arg0) throws NamingException {	
			throw NOTIMPL();
		}
		public NamingEnumeration list(String arg0) throws NamingException {
			throw NOTIMPL();
		}
		public NamingEnumeration listBindings(Name arg0) throws NamingException {
			throw NOTIMPL();
		}
		public NamingEnumeration listBindings(String arg0) throws NamingException {
			throw NOTIMPL();
		}
		public void destroySubcontext(Name arg0) throws NamingException {
			throw NOTIMPL();
		}
		public void destroySubcontext(String arg0) throws NamingException {
			throw NOTIMPL();
		}
		public Context createSubcontext(Name arg0) throws NamingException {
			throw NOTIMPL();
		}
		public Context createSubcontext(String arg0) throws NamingException {
			throw NOTIMPL();
		}
		public Object lookupLink(Name arg0) throws NamingException {
			throw NOTIMPL();
		}
		public Object lookupLink(String arg0) throws NamingException {
			throw NOTIMPL();
		}
		public NameParser getNameParser(Name arg0) throws NamingException {
			throw NOTIMPL();
		}
		public NameParser getNameParser(String arg0) throws NamingException {
			throw NOTIMPL();
		}
		public Name composeName(Name arg0, Name arg1) throws NamingException {
			throw NOTIMPL();
		}
		public String composeName(String arg0, String arg1) throws NamingException {
			throw NOTIMPL();
		}
		/**
		 * The environment passed to getInitialContext is not kept, so every environment operation
		 * fails.
		 */
		public Object addToEnvironment(String arg0, Object arg1) throws NamingException {
			throw NOTIMPL();
		}
		public Object removeFromEnvironment(String arg0) throws NamingException {
			throw NOTIMPL();
		}
		public Hashtable getEnvironment() throws NamingException {
			throw NOTIMPL();
		}
	}


	/**
	 * Splits QUEUE from QMGR in queue names; only the first two tokens are used.
	 */
	private static final String MQ_ADDRESS_QMGR_SEP  = "@";
    
    /**
     * Its presence anywhere in a name selects factory parsing in lookup.
     */
    private static final String MQ_ADDRESS_LOWLEVEL_START = "(";
    private static final String MQ_ADDRESS_LOWLEVEL_END = ")";
    
    private static final String MQ_ADDRESS_ATTR_CONNECT_QUEUE_MANAGER = "connectQueueManager";
    private static final String MQ_ADDRESS_ATTR_BINDING = "binding";
    private static final String MQ_ADDRESS_ATTR_CLIENT_CHANNEL = "clientChannel";
    private static final String MQ_ADDRESS_ATTR_CLIENT_CONNECTION = "clientConnection";    
    private static final String MQ_ADDRESS_ATTR_SSLCIPHERSUITE = "sslCipherSuite";
    private static final String MQ_ADDRESS_ATTR_SSLPEERNAME = "sslPeerName";
    private static final String MQ_ADDRESS_ATTR_SSLKEYRESETCOUNT = "sslKeyResetCount";
    private static final String MQ_ADDRESS_ATTR_SSLLDAPCRLSERVERS = "sslLDAPCRLServers";
    private static final String MQ_ADDRESS_ATTR_SSLKEYSTORE = "sslKeyStore";
    private static final String MQ_ADDRESS_ATTR_SSLKEYSTOREPASSWORD = "sslKeyStorePassword";
    private static final String MQ_ADDRESS_ATTR_SSLTRUSTSTORE = "sslTrustStore";
    private static final String MQ_ADDRESS_ATTR_SSLTRUSTSTOREPASSWORD = "sslTrustStorePassword";
    private static final String MQ_ADDRESS_ATTR_SSLFIPSREQUIRED =  "sslFipsRequired";
    /**
     * When this is the whole name, the factory is built from field values without any parsing.
     */
    private static final String MQ_ADDRESS_VAL_EMPTY_CONNECTIONFACTORY = "()";
    private static final String MQ_ADDRESS_ATTR_CHARSETID = "charSetId";
    
    /**
     * These binding values are passed straight to setTransportType (WMQConstants.WMQ_CM_CLIENT,
     * WMQ_CM_BINDINGS, WMQ_CM_BINDINGS_THEN_CLIENT); an XA client connects as a client.
     */
    private static final int MQ_ADDRESS_VAL_BINDING_CLIENT = 1;
    private static final int MQ_ADDRESS_VAL_BINDING_SERVER = 0;
    private static final int MQ_ADDRESS_VAL_BINDING_XACLIENT = 1;
    /**
     * Also the constructor's default binding.
     */
    private static final int MQ_ADDRESS_VAL_BINDING_AUTO = 8;

    /**
     * Charset that innerDecode passes to URLDecoder.
     */
    private static final String MQ_ENCODING_CODEPAGE = "UTF-8";

	public Nojndi() {
		// nothing to do
	}	
	
	/**
	 * The env table is ignored. Each call returns a new context with constructor defaults, so
	 * parsed attributes do not carry over between initial contexts.
	 */
	public javax.naming.Context getInitialContext(java.util.Hashtable env) throws NamingException {
		return new NojndiContext();
	}
}
