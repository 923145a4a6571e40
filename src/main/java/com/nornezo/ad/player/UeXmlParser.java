/*
 * Fetches an XML document through AsyncRequestTask and parses it with SAX into UEXmlHandler,
 * passing the handler's result to a UEParserListener. parse starts the request, and onPostExecute
 * parses the returned stream and reports onComplete, or onError for the caught failures. A
 * cancelled request reports onCancelled. External entities resolve to empty input, so nothing
 * outside the document is read.
 */
package com.nornezo.ad.player;

import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;

import com.nornezo.ad.vast.util.AdLog;
import com.nornezo.ad.vast.util.AsyncRequestListener;
import com.nornezo.ad.vast.util.AsyncRequestTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * xml解析器, 配合AsyncRequestTask使用
 */
public class UeXmlParser implements AsyncRequestListener {
	private UEParserListener listener;
	private AsyncRequestTask task;
	public UeXmlParser(UEParserListener ueParserListener){
		this.listener = ueParserListener;
	}
	
	public void parse(String xmlUrl){
		// The cast in onPostExecute expects the task, created with input_stream, to hand back an
		// InputStream.
		task = new AsyncRequestTask(this, "input_stream");
		task.execute(xmlUrl);
	}

	@Override
	public void onCancelled() {
		listener.onCancelled();
	}

	@Override
	public void onPostExecute(Object result) {
		try {

			InputStream is = (InputStream) result;
			// Allows every operation under the thread policy of the calling thread, so reading the
			// stream during the parse is not flagged.
			if (Build.VERSION.SDK_INT>9) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}

			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser saxParser = spf.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			// 不加载外部实体
			xmlReader.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// An empty reader makes each external entity or DTD expand to nothing rather
					// than being fetched.
					return new InputSource(new StringReader(""));
				}
			});

			UEXmlHandler xmlHandler = new UEXmlHandler();
			xmlReader.setContentHandler(xmlHandler);
			InputSource inputSource = new InputSource(is);
			xmlReader.parse(inputSource);

			is.close();

			listener.onComplete(xmlHandler.getResult());
			return;
		} catch (MalformedURLException e) {
			AdLog.warn("UeParser", "malformed url");
		} catch (IOException e) {
			AdLog.warn("UeParser", "IOError");
		} catch (SAXException e) {
			AdLog.warn("UeParser", "SAX exception");
		} catch (ParserConfigurationException e) {
			AdLog.warn("UeParser", "parser configuration exception");
		}
		// Each caught exception type is logged and then ends here, so for those the listener gets
		// onError instead of onComplete.
		listener.onError();
	}

	@Override
	public void onPreExecute() {
		
	}

	@Override
	public void onProgressUpdate(Integer progress) {
		
	}
	
	public void cancel(){
		if(task != null){
			// Only a running task is cancelled, with interruption allowed; a pending or finished
			// task is left as it is.
			if(task.getStatus() == AsyncTask.Status.RUNNING){
				task.cancel(true);
			}
		}
	}
	
}
