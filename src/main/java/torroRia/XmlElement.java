/*
 * Renders one element on a single line: the indent as spaces, then the tag with any attribute
 * text, then the escaped content, then the closing tag.
 */
package torroRia;

public class XmlElement {
	private int indent;
	private String tag;
	private String attributes;
	private String content;

	public XmlElement( int indent, String tag, String attributes, String value ){
		this.indent = indent;
		this.tag = tag;
		this.attributes = attributes;
		this.content = value;
	}

	/**
	 * Because & is escaped first, "<" becomes "&lt;" and not "&amp;lt;", which would happen if the
	 * & pass ran afterwards.
	 */
	private String xmlEscape( String in ){
		// Have to replace & first otherwise problems
		return in.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public String getXmlElement(){
		StringBuffer xmlStringBuffer = new StringBuffer();
		for ( int i = 0; i < indent; i++ ){
			xmlStringBuffer.append(" ");
		}
		xmlStringBuffer.append( "<" + tag ); 
		if ( !attributes.equals("")){
			xmlStringBuffer.append( " " + attributes ); 
		}
		xmlStringBuffer.append( ">" + xmlEscape( content ) + "</" + tag + ">");
		return xmlStringBuffer.toString();
	}
}
