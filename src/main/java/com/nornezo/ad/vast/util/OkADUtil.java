/*
 * Shared asynchronous HTTP helper for the ad code, built on one OkHttpClient. Its public request
 * methods enqueue a GET; on OkHttp's worker thread the body is then read as text or bytes, decoded
 * to a bitmap, parsed into a VAST model with SAX or parsed into a VMAP model with a pull parser.
 * Each success or failure is posted to the main looper through the notify methods, which drop
 * exceptions thrown by the caller's callback. The bitmap and VAST requests return their Call so
 * that callers can cancel them, and bitmaps can be stored in the engine-wide cache that
 * AsyncImageLoader reads first.
 */
package com.nornezo.ad.vast.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Handler;
import android.os.Looper;

import com.nornezo.ad.WasuAdEngine;
import com.nornezo.ad.vast.model.VASTModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import ads.vmap.AdBreakModel;
import ads.vmap.AdSourceModel;
import ads.vmap.AdTagUriModel;
import ads.vmap.CustomAdDataModel;
import ads.vmap.ExtensionModel;
import ads.vmap.ExtensionsModel;
import ads.vmap.TrackingEventModel;
import ads.vmap.TrackingModel;
import ads.vmap.VMapModel;
import ads.vmap.VastAdDataModel;

public class OkADUtil{
    /**
     * getInstance tests this volatile field on its fast path; creation and the returned value go
     * through sInstance, and after the first creation both fields refer to the same object.
     */
    private static volatile OkADUtil instance;
    private static OkADUtil sInstance;
    SslUtils.SslConfig tlsSpec;
    private OkHttpClient httpClient;
    private Handler mainHandler;
    private OkADUtil(){
        // The socket factory and trust manager produced here are handed to the client below.
        tlsSpec = SslUtils.createSslConfig(null, null, null);
                // All three timeouts are 5000 ms, and the host name verifier only delegates to the
                // platform default that HttpsURLConnection uses.
                httpClient = new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .writeTimeout(5000, TimeUnit.MILLISECONDS)
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                })
                .sslSocketFactory(tlsSpec.socketFactory, tlsSpec.trustManager)
                .build();
        // Bound to the main looper, so every result callback runs on the UI thread even though
        // OkHttp delivers responses on its own worker threads.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Creates the single instance lazily under a class lock; the second null test inside the lock
     * stops two threads that both saw null from each building a client.
     */
    public static OkADUtil getInstance(){
        if (instance == null) {
            synchronized (OkADUtil.class) {
                if (sInstance == null) {
                    sInstance = new OkADUtil();
                    instance = sInstance;
                }
            }
        }
        return sInstance;
    }

    /**
     * Enqueues the GET and returns at once. The callback later gets the full body as text for a
     * 2xx response, or failure for an I/O error, a non-2xx status or a missing body.
     */
    private void fetchString(String url, final StringResult callback){

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                notifyFailed(callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    // string() reads the whole body into memory on the worker thread, decoding it
                    // by the response charset, before the text is posted.
                    notifyStringSuccess(response.body().string(), callback);
                } else {
                    notifyFailed(callback);
                }

            }
        });

    }

    /**
     * Same flow as fetchString, except that a URL containing one particular host name gets a fixed
     * User-Agent header. The test is a plain substring match, so it also fires when that text
     * appears in a path or query.
     */
    private void fetchStringWithAgent(String url, final StringResult callback){
        Request request=null;
        if(url != null && url.contains("nielsen.com")){
            request = new Request.Builder()
                    .url(url)
                    .get()
                    .addHeader("User-Agent","SampleBox")
                    .build();
        }else{
            request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
        }
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                notifyFailed(callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    notifyStringSuccess(response.body().string(), callback);
                } else {
                    notifyFailed(callback);
                }

            }
        });

    }

    /**
     * Returns the enqueued Call so it can be cancelled. The body stream, not a string, goes to
     * parseVast, which parses it on this worker thread and closes it.
     */
    private Call fetchStream(String url, final StreamResult callback){
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call also ends here, so cancelling a request still posts
                // onResponseFailed to the callback.
                notifyFailed(callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    parseVast(response.body().byteStream(), callback);
                } else {
                    notifyFailed(callback);
                }

            }
        });
        return call;
    }

    /**
     * The whole VMAP body is read into a String first and then parsed by parseVMap on the worker
     * thread.
     */
    private void fetchVMap(String url, final VMapResult callback){
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                notifyFailed(callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    parseVMap(response.body().string(), callback);
                } else {
                    notifyFailed(callback);
                }

            }
        });

    }

    private void fetchBytes(String url, final ByteResult callback){
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                notifyFailed(callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    // bytes() loads the complete body into one array before it is posted.
                    notifyBytesSuccess(response.body().bytes(), callback);
                } else {
                    notifyFailed(callback);
                }

            }
        });
    }

    /**
     * url and useCache are captured so that decodeBitmap can use the URL as the cache key and
     * decide whether to store the result.
     */
    private Call fetchBitmap(final String url, final boolean useCache, final bitMapResult callback){
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailed(callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    decodeBitmap(response.body().byteStream(), url, useCache, callback);
                } else {
                    notifyFailed(callback);
                }

            }
        });
        return call;

    }

    /**
     * The try only covers work done before the call is enqueued, such as building a request from a
     * malformed URL. Those errors become a posted failure, while network errors arrive later
     * through the OkHttp callback.
     */
    public void requestString(String url, StringResult callback){
        try{
            fetchString(url, callback);
        }catch (Exception e){
            if(callback!=null){
                if(callback!=null)
                    notifyFailed(callback);
            }
        }
    }

    /**
     * Returns null when building or enqueuing the request threw; failure has then already been
     * posted to the callback.
     */
    public Call requestStream(String url, StreamResult callback){
        Call call =null;
        try{
            call = fetchStream(url, callback);
        }catch (Exception e) {
            e.printStackTrace();
            if(callback!=null){
                if(callback!=null)
                    notifyFailed(callback);
            }
        }
        return call;
    }

    public void requestVMap(String url, VMapResult changeBackgroundResult){
        try{
            fetchVMap(url, changeBackgroundResult);
        }catch (Exception e) {
            e.printStackTrace();
            if(changeBackgroundResult!=null){
                if(changeBackgroundResult!=null)
                    notifyFailed(changeBackgroundResult);
            }
        }
    }

    public void requestStringWithAgent(String url, StringResult callback){
        try{
            fetchStringWithAgent(url, callback);
        }catch (Exception e) {
            e.printStackTrace();
            if(callback!=null){
                if(callback!=null)
                    notifyFailed(callback);
            }
        }
    }

    public void requestBytes(String url, ByteResult callback){
        try{
            fetchBytes(url, callback);
        }catch (Exception e) {
            e.printStackTrace();
            if(callback!=null){
                if(callback!=null)
                    notifyFailed(callback);
            }
        }
    }
    /**
     * Returns null when setup threw, in which case failure has already been posted;
     * AsyncImageLoader.cancel tests for null before cancelling.
     */
    public Call requestBitmap(String url, boolean useCache, bitMapResult callback){
        Call call =null;
        try{
            call = fetchBitmap(url, useCache, callback);
        }catch (Exception e) {
            e.printStackTrace();
            if(callback!=null){
                if(callback!=null)
                    notifyFailed(callback);
            }
        }
        return call;
    }

    /**
     * Posts to the main thread and calls the callback there. A null callback is skipped, and any
     * Exception it throws is caught and discarded, so it does not reach the looper. The other
     * notify methods follow the same pattern.
     */
    private void notifyStringSuccess(final String body, final StringResult callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (callback != null) {

                        try {
                            callback.onResponseSuccess(body);

                        } catch (Exception e) {

                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private void notifyStreamSuccess(final VASTModel model, final StreamResult callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (callback != null) {

                        try {
                            callback.onResponseSuccess(model);

                        } catch (Exception e) {

                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private void notifyVMapSuccess(final VMapModel success, final VMapResult callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (callback != null) {

                        try {
                            callback.onResponseSuccess(success);

                        } catch (Exception e) {

                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private void notifyBytesSuccess(final byte[] bytes, final ByteResult callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (callback != null) {

                        try {
                            callback.onResponseSuccess(bytes);

                        } catch (Exception e) {

                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    private void notifyBitmapSuccess(final Bitmap bitmap, final bitMapResult callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (callback != null) {

                        try {
                            callback.onResponseSuccess(bitmap);

                        } catch (Exception e) {

                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Takes the base Result type, so this one method reports failure for all five callback kinds.
     */
    private void notifyFailed(final Result callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (callback != null) {

                        try {
                            callback.onResponseFailed();

                        } catch (Exception e) {

                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Builds a VMapModel with a namespace-aware pull parser. Each element kind has one holder
     * variable. A holder is created at its start tag when none is open; at its end tag it is
     * attached to its parent and reset to null. AdBreak goes to the model and AdSource to the
     * AdBreak. AdTagURI, VASTAdData and CustomAdData go to the AdSource. TrackingEvents and
     * Extensions go to the AdBreak, Tracking to the TrackingEvents and Extension to the
     * Extensions. Any exception, such as an end tag whose parent is not open, ends in failure.
     */
    private void parseVMap(String body,
                           final VMapResult callback) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            // The string is turned back into bytes with the default charset and read as UTF-8; on
            // Android the default charset is UTF-8, so the two agree.
            parser.setInput(new ByteArrayInputStream(body.getBytes()), "utf-8");
            //start to parse
            int eventType = parser.getEventType();
            VMapModel model = null;
            String currentTag = null;
            VastAdDataModel vastAdData = null;
            CustomAdDataModel customAdData = null;
            AdBreakModel adBreak = null;
            AdTagUriModel adTagUri = null;
            AdSourceModel adSource =null;
            ExtensionModel extension = null;
            TrackingEventModel trackingEventModel =null;
            TrackingModel trackingModel =null;
            ExtensionsModel extensionsModel=null;
            // The first event is START_DOCUMENT. After that, next() only reports START_TAG, TEXT,
            // END_TAG and END_DOCUMENT, and CDATA sections arrive as TEXT.
            while(eventType != XmlPullParser.END_DOCUMENT){
                switch(eventType){
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        //new element, should initilize
                        currentTag = parser.getName();
                        if (vastAdData != null) {
                            // An inline VAST document inside VASTAdData is kept as its XML, and its
                            // own tags (TrackingEvents, Extensions...) are not read as the VMAP's.
                            vastAdData.setData(readElementXml(factory, parser));
                            // readElementXml leaves the parser on the child's end tag, so the
                            // loop's next() resumes after it and the END_TAG case never sees that
                            // tag. Each child replaces the data, so when there are several
                            // children only the last one's XML stays.
                            break;
                        }
                        // Most attributes are read by position, not by name. A missing attribute
                        // makes getAttributeValue throw, and the catch below reports failure.
                        // AdBreak and AdSource attributes are read by name and may be absent.
                        if("VMAP".equals(currentTag)&&model==null){
                            model = new VMapModel();
                            model.setVersion(parser.getAttributeValue(0));
                        }
                        // The AdBreak attributes are timeOffset, breakType and breakId.
                        if ("AdBreak".equals(currentTag)&&adBreak==null){
                            adBreak = new AdBreakModel();
                            adBreak.setTimeOffset(parser.getAttributeValue(null, "timeOffset"));
                            adBreak.setBreakType(parser.getAttributeValue(null, "breakType"));
                            adBreak.setBreakId(parser.getAttributeValue(null, "breakId"));
                        }
                        if("AdSource".equals(currentTag)&&adSource==null){
                            adSource = new AdSourceModel();
                            adSource.setId(parser.getAttributeValue(null, "id"));
                            adSource.setAllowMultipleAds(parser.getAttributeValue(null, "allowMultipleAds"));
                            adSource.setFollowRedirects(parser.getAttributeValue(null, "followRedirects"));
                        }
                        if("AdTagURI".equals(currentTag)&&adTagUri==null){
                            adTagUri = new AdTagUriModel();
                            adTagUri.setTemplateType(parser.getAttributeValue(0));
                        }
                        if("VASTAdData".equals(currentTag)&&vastAdData==null){
                            vastAdData = new VastAdDataModel();
                        }
                        if("CustomAdData".equals(currentTag)&&customAdData==null){
                            customAdData = new CustomAdDataModel();
                            customAdData.setTemplateType(parser.getAttributeValue(0));
                        }
                        // The singular and plural tag names open the same holder, and either end
                        // tag attaches it to the AdBreak.
                        if(("TrackingEvent".equals(currentTag)||"TrackingEvents".equals(currentTag))&&trackingEventModel==null){
                            trackingEventModel = new TrackingEventModel();
                        }
                        if("Tracking".equals(currentTag)&&trackingModel==null){
                            trackingModel= new TrackingModel();
                            // For <Tracking event="breakStart"> the event becomes breakStart; if
                            // another attribute came first, its value would be taken instead.
                            trackingModel.setEvent(parser.getAttributeValue(0));
                        }
                        if("Extensions".equals(currentTag)&&extensionsModel==null){
                            extensionsModel= new ExtensionsModel();
                        }
                        if("Extension".equals(currentTag)&&extension==null){
                            extension= new ExtensionModel();
                            extension.setType(parser.getAttributeValue(0));
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        currentTag = parser.getName();
                        if("VMAP".equals(currentTag)){
                        }
                        if("AdBreak".equals(currentTag)){
                            // Throws when no VMAP start tag came first, because model is still
                            // null; the catch turns that into failure.
                            model.getAdBreaks().add(adBreak);
                            adBreak=null;
                        }
                        if("AdSource".equals(currentTag)){
                            adBreak.setAdSource(adSource);
                            adSource=null;
                        }
                        if("AdTagURI".equals(currentTag)){
                            adSource.setAdTagUri(adTagUri);
                            adTagUri=null;
                        }
                        if("VASTAdData".equals(currentTag)){
                            // The data is either the element's plain text or, when it holds
                            // elements, the XML copied by readElementXml.
                            adSource.setVastAdData(vastAdData);
                            vastAdData=null;
                        }
                        if("CustomAdData".equals(currentTag)){
                            adSource.setCustomAdData(customAdData);
                            customAdData = null;
                        }
                        if("TrackingEvent".equals(currentTag)||"TrackingEvents".equals(currentTag)){
                            adBreak.setTrackingEvents(trackingEventModel);
                            trackingEventModel = null;
                        }
                        if("Tracking".equals(currentTag)){
                            // A Tracking element only attaches when a TrackingEvents (or
                            // TrackingEvent) element is open.
                            // Anywhere else the parse fails.
                            trackingEventModel.getTrackings().add(trackingModel);
                            trackingModel= null;
                        }
                        if("Extensions".equals(currentTag)){
                            adBreak.setExtensions(extensionsModel);
                            extensionsModel= null;
                        }
                        if("Extension".equals(currentTag)){
                            // An Extension end tag attaches to the open Extensions holder; one
                            // outside an Extensions element throws and fails the parse.
                            extensionsModel.addExtension(extension);
                            extension = null;
                        }
                        currentTag = null;
                        break;
                    case XmlPullParser.COMMENT:

                        break;
                    // currentTag holds the name of the most recent start tag and is cleared at each
                    // end tag. Text is therefore routed by that name, not by the tag that encloses it.
                    case XmlPullParser.TEXT:
                        // A CDATA section arrives as TEXT and is stored just like plain text.
                        if ("VASTAdData".equals(currentTag)) {
                            vastAdData.setData(parser.getText());
                        }
                        if ("CustomAdData".equals(currentTag)) {
                            customAdData.setData(parser.getText());
                        }
                        if ("AdTagURI".equals(currentTag)) {
                            adTagUri.setUri(parser.getText());
                        }
                        if ("Extension".equals(currentTag)) {
                            extension.setContent(parser.getText());
                        }
                        break;

                }
                //get next event
                eventType = parser.next();
            }
            // A document with none of the recognised tags still reports success, with a null model
            // when no VMAP element was seen.
            notifyVMapSuccess(model, callback);

        } catch (Exception e) {
            AdLog.error("vmap", "parse vmap error e" + e.toString());
            notifyFailed(callback);
        }
    }

    /**
     * Copies the element that starts at the parser's start tag, with all it holds, as XML. The
     * parser is left on its end tag.
     */
    public static String readElementXml(XmlPullParserFactory factory, XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // Writes to a StringWriter through a serializer from the same factory. startDocument is
        // never called, so the output starts with the element itself.
        StringWriter xml = new StringWriter();
        XmlSerializer serializer = factory.newSerializer();
        serializer.setOutput(xml);
        // Depth of the starting element. An END_TAG reports the same depth as its START_TAG, which
        // is how the matching close tag is found.
        int depth = parser.getDepth();
        int eventType = parser.getEventType();
        while (true) {
            if (eventType == XmlPullParser.START_TAG) {
                serializer.startTag(parser.getNamespace(), parser.getName());
                // Attributes are copied with their namespaces and values, in parser order.
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    serializer.attribute(parser.getAttributeNamespace(i), parser.getAttributeName(i), parser.getAttributeValue(i));
                }
            } else if (eventType == XmlPullParser.TEXT) {
                // Text is escaped on output, so a CDATA section holding a<b is written as a&lt;b.
                serializer.text(parser.getText());
            } else if (eventType == XmlPullParser.END_TAG) {
                serializer.endTag(parser.getNamespace(), parser.getName());
                // Example: a VAST element at depth 5 holds an Ad at depth 6. The Ad end tag is at
                // depth 6, so the loop goes on; the VAST end tag is at depth 5, so the loop stops
                // and leaves the parser there.
                if (parser.getDepth() == depth) {
                    break;
                }
            }
            eventType = parser.next();
        }
        // flush pushes any buffered output into the StringWriter before it is read.
        serializer.flush();
        return xml.toString();
    }

    /**
     * Runs on the OkHttp worker thread. A SAX parse with VastSaxHandler fills a VASTModel, which
     * is posted as the success value. Any parser exception becomes failure, and the finally block
     * closes the body stream on every path.
     */
    private void parseVast(InputStream body,
                           final StreamResult callback){
        try {
            if (body == null) {
                AdLog.error("VASTParser", "stream==");
                notifyFailed(callback);

            } else {
                SAXParserFactory spf = SAXParserFactory.newInstance();

                SAXParser sp = spf.newSAXParser();

                XMLReader xr = sp.getXMLReader();

                VastSaxHandler parserXML = new VastSaxHandler();

                xr.setContentHandler(parserXML);

                xr.parse(new InputSource(body));

                VASTModel vastModel = parserXML.getVastModel();

                notifyStreamSuccess(vastModel, callback);

            }
        }catch (Exception e) {
            AdLog.error("VASTParser", "parser exception"+e.getMessage());
            AdLog.error("VASTParser", "onFailed=");
            notifyFailed(callback);
        }
        finally {
            try {
                if(body!=null){
                    body.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }catch (Exception e){}
        }
    }
    /**
     * Decodes as RGB_565, which uses two bytes per pixel with no alpha, half as much as ARGB_8888:
     * a 1280x720 image takes 1,843,200 bytes instead of 3,686,400. When useCache is true and the
     * engine has a cache, the bitmap is stored under its URL, the same key that
     * AsyncImageLoader.load looks up.
     */
    private void decodeBitmap(InputStream bodyStream, String url, boolean useCache,
                              final bitMapResult callback){
        try {
            if (bodyStream == null) {
                notifyFailed(callback);

            } else {
                Bitmap imageBitmap = null;
                Options options = new Options();
                options.inPreferredConfig = Config.RGB_565;
                // decodeStream returns null rather than throwing when the bytes are not an image,
                // and that null still goes out as a success.
                imageBitmap = BitmapFactory.decodeStream(
                        bodyStream, null, options);

                if (WasuAdEngine.getInstance().getBitmapCache() != null &&useCache) {
                    WasuAdEngine.getInstance().getBitmapCache().put(url, imageBitmap);
                }

                notifyBitmapSuccess(imageBitmap, callback);
            }
        }catch (Exception e) {
            AdLog.error("imageParser", "onFailed=");
            notifyFailed(callback);
        }finally {
            if(bodyStream!=null){
                AdLog.debug("imageParser", "stream!=null");
                try{
                    bodyStream.close();
                }catch (IOException e1){
                    e1.printStackTrace();
                }catch (Exception e1){}
            }
        }
    }
    /**
     * Base callback holding only the failure method, so notifyFailed can accept every result type;
     * each sub-interface adds its own typed success method.
     */
    public interface Result{
        void onResponseFailed();
    }
    public interface StringResult extends Result{
        void onResponseSuccess(String body);
    }

    public interface StreamResult extends Result{
        void onResponseSuccess(VASTModel body);
    }
    public interface VMapResult extends Result{
        void onResponseSuccess(VMapModel body);
    }

    public interface ByteResult extends Result{
        void onResponseSuccess(byte[] body);
    }

    public interface bitMapResult extends Result{
        void onResponseSuccess(Bitmap bitmap);
    }
}
