/*
 * Fetches a VAST document over the network through OkADUtil and passes the resulting VASTModel, or
 * an error, to a VASTParserListener. fetch stores the returned Call so cancelParse can abort it,
 * and both of its callbacks clear that field before notifying the listener. onPostExecute is a
 * separate path: it takes an already opened InputStream, parses it with a SAX reader driven by
 * VastSaxHandler, and reports the model or an error to the same listener.
 */
package com.nornezo.ad.vast;

import android.os.Build;
import android.os.StrictMode;

import com.nornezo.ad.vast.model.VASTModel;
import com.nornezo.ad.vast.util.AdLog;
import com.nornezo.ad.vast.util.AsyncRequestListener;
import com.nornezo.ad.vast.util.OkADUtil;
import com.nornezo.ad.vast.util.VastSaxHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.Call;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * VAST解析器，通过网络请求解析Vast服务的内容
 */
public class VastParser implements AsyncRequestListener {
    /**
     * Receives every outcome; the fetch callbacks check it for null, while onCancelled and
     * onPostExecute call it directly.
     */
    private VASTParserListener listener;

    /**
     * Request started by fetch; null when none is pending or once either callback has run.
     */
    Call call = null;

    public VastParser(VASTParserListener listener) {
        this.listener = listener;
    }

    public void fetch(String url) {
        // A second fetch overwrites the stored Call, so cancelParse then reaches only the latest
        // request.
        call = OkADUtil.getInstance().requestStream(url, new OkADUtil.StreamResult() {
            @Override
            public void onResponseSuccess(VASTModel m) {
                AdLog.debug("VASTParser", "onResponseSuccess");
                // Cleared before notifying, so a later cancelParse does not try to cancel a
                // finished request.
                call = null;
                if(listener!=null){
                    listener.onComplete(m);
                }
            }

            @Override
            public void onResponseFailed() {
                call = null;
                AdLog.debug("VASTParser", "onResponseFailed");
                if(listener!=null){
                    listener.onError();
                }
            }


        });
    }

    @Override
    public void onCancelled() {
        listener.onCancelled();
    }

    @Override
    public void onProgressUpdate(Integer value) {
    }

    @Override
    public void onPreExecute() {
    }

    @Override
    public void onPostExecute(Object result) {
        try {
            InputStream stream = (InputStream) result;
            // On API levels above 9, lifts all StrictMode thread restrictions for the calling
            // thread, so reading the stream here is not reported as a policy violation.
            if (Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            // A null stream is reported as an error before any parser is built.
            if(stream==null){
                listener.onError();
                return;
            }
            SAXParserFactory saxPF = SAXParserFactory.newInstance();
            SAXParser saxParser = saxPF.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            // external entities and DTDs resolve to empty content
            xmlReader.setEntityResolver(new EntityResolver() {
                @Override
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            VastSaxHandler saxHandler = new VastSaxHandler();
            xmlReader.setContentHandler(saxHandler);
            // Blocks until the whole stream has been read; VastSaxHandler builds the model from
            // the SAX events.
            xmlReader.parse(new InputSource(stream));
            stream.close();
            listener.onComplete(saxHandler.getVastModel());
            // Returning here keeps the success path from also reaching the onError call below.
            return;
        } catch (MalformedURLException e) {
            AdLog.error("VASTParser", "malformed url:" + e.getMessage());
        } catch (IOException e) {
            AdLog.error("VASTParser", "IOError:" + e.getMessage());
        } catch (SAXException e) {
            AdLog.error("VASTParser", "SAX exception" + e.getMessage());
        } catch (ParserConfigurationException e) {
            AdLog.error("VASTParser", "parser configuration exception" + e.getMessage());
        }
        // Reached only after one of the caught exceptions has been logged.
        listener.onError();
    }

    /**
     * Does nothing when no request is pending, including after a callback has cleared the field.
     */
    public void cancelParse() {
        if (call != null) {
            AdLog.debug("VASTParser", "destroyParse call:" + call);
            call.cancel();
        }
    }

}
