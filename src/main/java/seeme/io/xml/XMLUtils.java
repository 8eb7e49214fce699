package seeme.io.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * Static helpers around JAXP transforms. Every call asks createFactory for a new
 * TransformerFactory, so no factory or transformer is shared between calls.
 */
public class XMLUtils {
	private static final Logger LOGGER = Logger.getLogger(XMLUtils.class);
	public static final String XML_CONTENT_TYPE = "text/xml";
	public static final String TRANSFORMER_FACTORY_CLASS_JRE_6_SUN =
		"com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl";
	public static final String TRANSFORMER_FACTORY_CLASS_XALAN =
		"org.apache.xalan.processor.TransformerFactoryImpl";
	
	/**
	 * Transformiert den Inhalt des übergebenen Byte-Arrays unter Verwendung der
	 * über den Pfad identifizierbaren XSL-Datei und gibt den transformierten Inhalt
	 * als Byte-Array zurück.
	 * 
	 * @param aByteArray Das zu transformierende XML.
	 * @param aContext	Kontext welcher zur Auflösung des relativen <code>aXslResourcePath</code>s
	 * herangezogen wird.
	 * @param aXslResourcePath
	 * @return Das transformierte XML.
	 */
	public static byte[] transform(byte[] aByteArray, Class<?> aContext, String aXslResourcePath)
		throws TransformerException, TransformerFactoryConfigurationError{
		
		// Only the byte array is checked here. Context and resource path are checked by the
		// overload this delegates to.
		Validate.notNull(aByteArray, "Parameter 'aByteArray' must not be null.");
		
		ByteArrayInputStream bais = new ByteArrayInputStream(aByteArray);
		Source source = new StreamSource(bais);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Result result = new StreamResult(baos);
		XMLUtils.transform(source, result, aContext, aXslResourcePath);

		// The whole result is collected in memory and returned as one array.
		return baos.toByteArray();
	}
	
	/**
	 * Überträgt den Inhalt der übergebenen {@link Source} ohne XSL
	 * unverändert in das durch {@link Result <code>aXmlResult</code>} beschriebene Dokument.
	 * 
	 * @param aXmlSource Die Quelle des XML-Dokuments.
	 * @param aXmlResult Das zu erzeugende Ergebnisdokument.
	 */
	public static void transform(Source aXmlSource, Result aXmlResult)
		throws TransformerException, TransformerFactoryConfigurationError{

		Validate.notNull(aXmlSource, "Parameter 'aXmlSource' must not be null.");
		Validate.notNull(aXmlResult, "Parameter 'aXmlResult' must not be null.");
		
		// Without a stylesheet, newTransformer() gives an identity transform, so the source is
		// copied to the result unchanged.
		TransformerFactory transformerFactory = XMLUtils.createFactory();
		Transformer transformer = transformerFactory.newTransformer();
		transformer.transform(aXmlSource, aXmlResult);
	}
	
	/**
	 * Transformiert den Inhalt des über die übergebene {@link Source} beschriebenen
	 * XML-Dokuments unter Verwendung der über die {@link URL <code>aXslUrl</code>}
	 * identifizierbaren XSL-Datei und schreibt den transformierten Inhalt in
	 * das durch {@link Result <code>aXmlResult</code>} beschriebene Dokument.
	 * 
	 * @param aXmlSource Die Quelle des zu transformierenden XML-Dokuments.
	 * @param aXmlResult Das zu erzeugende Ergebnisdokument.
	 * @param aXslUrl Die Ressource welche das XSL beschreibt.
	 * @throws TransformerFactoryConfigurationError Falls das Erzeugen einer {@link javax.xml.transform.TransformerFactory} fehlschlägt.
	 * @throws IOException Falls das Lesen von der XSL-<code>aXslUrl</code> nicht möglich ist.
	 */
	public static void transform(Source aXmlSource, Result aXmlResult, URL aXslUrl)
		throws TransformerException, TransformerFactoryConfigurationError, IOException{

		// Only the URL is checked here. Source and result are checked in the delegated overload,
		// after the URL has been opened.
		Validate.notNull(aXslUrl,"Parameter 'aXslUrl' must not be null.");

		// Opening the URL may fail with an IOException, which this method declares.
		InputStream stream = aXslUrl.openStream();
		StreamSource xslSource = new StreamSource(stream);
		XMLUtils.transform(aXmlSource, aXmlResult, xslSource);
	}
	
	/**
	 * Transformiert den Inhalt des über die übergebene {@link Source} beschriebenen
	 * XML-Dokuments unter Verwendung der über den Pfad identifizierbaren XSL-Datei
	 * und schreibt den transformierten Inhalt in das durch {@link Result <code>aXmlResult</code>}
	 * beschriebene Dokument.
	 * 
	 * @param aXmlSource Die Quelle des zu transformierenden XML-Dokuments.
	 * @param aXmlResult Das zu erzeugende Ergebnisdokument.
	 */
	public static void transform(Source aXmlSource, Result aXmlResult, Class<?> aContext, String aXslResourcePath)
		throws TransformerException{
		
		Validate.notNull(aContext, "Parameter 'aContext' must not be null.");
		Validate.notNull(aXslResourcePath, "Parameter 'aXslResourcePath' must not be null.");
		
		// A relative path is resolved against the package of aContext, and a path starting with
		// "/" against the classpath root.
		InputStream xslStream = aContext.getResourceAsStream(aXslResourcePath);
		Source xslSource = new StreamSource(xslStream);
		XMLUtils.transform(aXmlSource, aXmlResult, xslSource);
	}
	
	/**
	 * Transformiert den Inhalt des über die übergebene {@link Source} beschriebenen
	 * XML-Dokuments unter Verwendung des übergebenen XSL und schreibt den
	 * transformierten Inhalt in das durch {@link Result <code>aXmlResult</code>}
	 * beschriebene Dokument.
	 * 
	 * @param aXmlSource Die Quelle des zu transformierenden XML-Dokuments.
	 * @param aXmlResult Das zu erzeugende Ergebnisdokument.
	 * @param aXslSource Das XSL für die Transformation.
	 * @throws TransformerFactoryConfigurationError Falls das Erzeugen einer {@link javax.xml.transform.TransformerFactory} fehlschlägt.
	 */
	public static void transform(Source aXmlSource, Result aXmlResult, Source aXslSource)
		throws TransformerFactoryConfigurationError, TransformerConfigurationException, TransformerException{
		
		Validate.notNull(aXmlSource, "Parameter 'aXmlSource' must not be null.");
		Validate.notNull(aXmlResult, "Parameter 'aXmlResult' must not be null.");
		Validate.notNull(aXslSource, "Parameter 'aXslSource' must not be null.");
		
		TransformerFactory transformerFactory = XMLUtils.createFactory();
		// The stylesheet is compiled here. An unusable XSL makes this throw
		// TransformerConfigurationException before any input is read.
		Transformer transformer = transformerFactory.newTransformer(aXslSource);
		transformer.transform(aXmlSource, aXmlResult);
	}
	
	/**
	 * The implementation comes from the standard JAXP factory lookup. Its class name is logged at
	 * debug level so the active processor can be seen.
	 */
	private static TransformerFactory createFactory() throws TransformerFactoryConfigurationError{
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		XMLUtils.LOGGER.debug("TransformerFactory: '" + transformerFactory.getClass().getName() + "'");
		return transformerFactory;
	}
}
