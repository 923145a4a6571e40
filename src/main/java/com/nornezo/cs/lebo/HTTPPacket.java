/*
 * Parses an HTTP request or response, held in a byte array, into its first line, its headers and
 * its body. The constructor does all the work, and every other method only reads what it stored.
 * It accepts the data only if some line starts with an HTTP status line or a GET, POST or PUT
 * request, and a blank line falls within the given length. Header names and values go into two
 * parallel vectors, which valueOfHeader searches. When the check fails, the packet is marked
 * invalid and keeps the whole input array as its raw data.
 */
package com.nornezo.cs.lebo;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTTPPacket 
{
    private String requestLine = "";
    private String headers = null;
    private String directory = null;
    private String version = "HTTP/1.1";
    private String reserved = null;
    private String content = null;
    private long contentLength = 0;
    private String userAgent = null;
    private String sessionId = null;
    private String contentType ="";
    private int rawDataLength = 0;
    /**
     * Count of bytes in dataBytes that belong to this packet; any bytes after it are ignored.
     */
    private int length = 0;
    
    private int count = 0;
    private boolean hasHeader = false;
    private boolean valid = true;
    /**
     * Parallel to headerValues: the name at index k pairs with the value at index k, and repeated
     * names are all kept in arrival order.
     */
    private Vector<String> headerNames;
    private Vector<String> headerValues;
    private byte[] rawData;
	
   

	/**
     * @param dataBytes the bytes of incoming packet
     * @param length the length of the packet
     * Constructs an HTTPPacket object from byte array
     */

    public HTTPPacket(byte[] dataBytes, int length)
    {
        
    	
    	this.length = length;
    	headerNames = new Vector<String>();
		headerValues = new Vector<String>();
		
        String data = new String(dataBytes);
        Pattern p;
        
        String temp = new String("(^HTTP)/+.*|(^GET) /.*|(^POST) /.*|(^PUT) /.*");
        // MULTILINE lets ^ match at the start of any line, so the start marker need not be on the
        // first line.
        p = Pattern.compile(temp,Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);

        Matcher m = p.matcher(data);
        // Offset of the blank line that ends the headers; it is used as a byte offset, which holds
        // only when decoding gives one char per byte.
        int i = data.indexOf("\r\n\r\n");
        
        if (m.find() && i >= 0 && i + 4 <= this.length && this.length <= dataBytes.length){
			// Example: length 100 with the blank line at 40 puts the body at byte 44, giving 56
			// body bytes.
			rawDataLength = this.length - i -4;
			rawData = new byte[rawDataLength];
            System.arraycopy(dataBytes, i+4,  rawData, 0, this.length- i -4);
            
            content = new String (rawData);
      
            byte[] headerBytes = new byte[i+4];
            System.arraycopy(dataBytes, 0,  headerBytes, 0, i+4);

            headers = new String(headerBytes);
            headers.replace("\\r\\n\\r\\n", "\\r\\n");
            
            String[] divide = headers.split("\\r\\n");
            if (divide.length > 0){
                requestLine = divide[0];
                hasHeader = true;
            }

    		/* parse out the headers */
         	p = Pattern.compile("(.+): (.+)\\r\\n", Pattern.MULTILINE);
        	m = p.matcher(headers);
        	while (m.find()) {
        		// Names are compared exactly, so the case must match.
        		if (m.group(1).contentEquals("Content-Type")){
        			this.contentType = m.group(2).trim();
        		}

        		if (m.group(1).contentEquals("Content-Length")){
        			try {
        				this.contentLength = Long.valueOf(m.group(2).trim());
        			} catch (NumberFormatException e) {
        				// A non-numeric length is stored as 0 instead of failing the parse.
        				this.contentLength = 0;
        			}
        		}

        		if (m.group(1).contentEquals("User-Agent"))
            		this.userAgent = m.group(2).trim();

        		if (m.group(1).contentEquals("X-Apple-Session-ID"))
        			this.sessionId = m.group(2).trim();
        		
        		this.headerNames.add(m.group(1));
    			this.headerValues.add(m.group(2).trim());
        	}
        	
        	// If the session-ID header is missing, a default pair is appended so that lookups find
        	// it, but sessionId itself stays null.
        	if (this.valueOfHeader("X-Apple-Session-ID") == null){
    			this.headerNames.add("X-Apple-Session-ID");
    			this.headerValues.add("00000000-0000-0000-0000-000000000000");
    		}
            
            this.count = m.groupCount();
    	
        }
        else{
            // On failure headers and content stay null and rawDataLength stays 0.
            this.rawData = dataBytes;
            valid = false;
        		
        }
        
        
    }
    
    public boolean hasHTTPHeader()
    {
        return this.hasHeader;
    }
    
    public boolean isValid(){
    	return this.valid;
    }

   
    public long getContent_Length()
    {
        return this.contentLength;
    }
    public int  getRawDataLength()
    {
         
        return this.rawDataLength;
    } 
    public String getUser_Agent()
    {
    	return this.userAgent;
    }    
    public String getX_Apple_Session_ID()
    {
    	return this.sessionId;
    }  
    
    public String getContent_Type()
    {
    	return this.contentType;
    }
    
    public String getContent()
    {
        return this.content;
    }
    public String getRequest()
    {
        return this.requestLine;
    }
    public String getHeaders()
    {
        return this.headers;
    }
    public String getVersion()
    {
        return this.version;
    }
    public String getDirectory()
    {
        return this.directory;
    }
    public int getCode()
    {
    	// Returns 200 whatever the packet holds.
    	return 200;
    }


	public int getCount() {
		return this.count;
	}
	
	public int getlength() {
		return this.length;
		
	}

	public byte[] getRawData(){
		return this.rawData;
	}
	/**
	 * Of all HTTP Headers parsed, return the value for a given name (e.g., "Content-Length")
	 */
	public String valueOfHeader(String name){
		// Lookup is case-sensitive, and for a repeated name the first occurrence wins.
		int index = headerNames.indexOf(name);
		if (index == -1){
			//no such field
			return null;
		}
		else{
			return headerValues.elementAt(index);
		}
		
	}

	@Override
	public String toString(){
		// Null for an invalid packet.
		return this.headers;
		
	}
	
}
