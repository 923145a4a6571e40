/*
 * Converts a list of VideoModel objects into one DemandProgram. Each video becomes a
 * DemandPlayinfo that holds a single DemandSeries, and the DemandPlayinfo is stored in a map keyed
 * by the video's rate.
 */
package com.nornezo.cs.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Swith2DemandPrograme {

    /**
     * Returns null for a null or empty list; otherwise every video adds one map entry, except
     * where rates repeat.
     */
    public static DemandProgram VideoModel2DemandPrograme(ArrayList<SpecialColumnModel.VideoModel> videoModels) {
        if (videoModels == null || videoModels.size() == 0) return null;
        ArrayList arrayList = new ArrayList();
        DemandProgram demandPrograme = new DemandProgram();

        DemandSeries demandSeries = new DemandSeries();

        Map<Long, DemandPlayinfo> playinfos = new HashMap<Long, DemandPlayinfo>();

        ArrayList<DemandSeries> seriesList = new ArrayList<DemandSeries>();
        for (int i=0;i< videoModels.size();i++){
            String tag = videoModels.get(i).getTag();
            long rate = videoModels.get(i).getRate();
            String title    = videoModels.get(i).getTitle();
            String datetime = videoModels.get(i).getDatetime();
            int episode     = videoModels.get(i).getEpisode();
            // The int item id is stored in its decimal string form, for example 42 becomes "42".
            String itemId   = Integer.toString(videoModels.get(i).getItemId());

            // The cast throws ClassCastException if the returned list is not an ArrayList at
            // runtime.
            ArrayList<String> playUrls = (ArrayList<String>) videoModels.get(i).getPlayUrls();
            demandSeries = new DemandSeries();
            demandSeries.setTitle(title);
            demandSeries.setDatetime(datetime);
            demandSeries.setEpisode(episode);
            demandSeries.setItemId(itemId);
            demandSeries.setPlayUrls(playUrls);
            // A fresh list on each pass keeps each playinfo's series separate.
            seriesList = new ArrayList<DemandSeries>();
            seriesList.add(demandSeries);
            DemandPlayinfo playinfo = new DemandPlayinfo();
            playinfo.setmSeriesList(seriesList);
            playinfo.setRate(rate);
            playinfo.setTag(tag);

            // HashMap.put replaces any entry with the same rate, so rates 720, 1080, 720 leave two
            // entries, and the one for 720 comes from the third video.
            playinfos.put(rate,playinfo);
        }

        demandPrograme.setmPlayinfoList(playinfos);

        return demandPrograme;
    }
}
