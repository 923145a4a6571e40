/*
 * Builds the ObjectBox schema for eight local tables and hands back a store builder that already
 * knows them. builder() takes the serialised model from getModel() and registers the matching
 * entity info for each table. getModel() writes one block per entity, in a fixed order. Each block
 * gives the entity's id pair, its last-property pair and its flags, then one line per property
 * with its name, type code, id pair and any flags or index. The global last-entity, last-index and
 * last-relation pairs must match the highest pairs used in those blocks.
 */
package com.nornezo.tv.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Returns a builder for the caller to finish and open. It carries the model bytes plus eight
     * entity registrations, one for each entity block in getModel() and in the same order.
     */
    public static BoxStoreBuilder builder() {
        // getModel() runs on every call, so each builder gets its own freshly built byte array.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(DBOrderStar_.__INSTANCE);
        builder.entity(DBHistory_.__INSTANCE);
        builder.entity(DBOrderProgram_.__INSTANCE);
        builder.entity(DBChannelAppointmentEntity_.__INSTANCE);
        builder.entity(DBHttpCache_.__INSTANCE);
        builder.entity(DBSearchHistory_.__INSTANCE);
        builder.entity(DBChannelHistoryEntity_.__INSTANCE);
        builder.entity(DBFavorite_.__INSTANCE);
        return builder;
    }

    /**
     * Builds the schema with ModelBuilder. Each entity(name) call opens a block, property(name,
     * type) adds a column, and entityDone() closes the block. build() serialises the whole model
     * to the bytes the store builder is given.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The pair (8, 2259241276390411206L) repeats the id of DBSearchHistory. That is the
        // highest entity id of the eight, which run 1 through 8, so a new entity would take id 9
        // and this pair would move to it.
        modelBuilder.lastEntityId(8, 2259241276390411206L);
        // The pair matches the index on DBSearchHistory.word. Index ids 1 through 10 are each used
        // exactly once across the entities: DBFavorite uses 1 and 2, DBHistory 3 to 5, DBHttpCache
        // 6, DBOrderProgram 7 and 8, DBOrderStar 9 and DBSearchHistory 10.
        modelBuilder.lastIndexId(10, 7486450531944498785L);
        // Zero, because no entity below declares a relation.
        modelBuilder.lastRelationId(0, 0L);
        ModelBuilder.EntityBuilder orderStarEntity = modelBuilder.entity("DBOrderStar");
        // lastPropertyId copies the id pair of productType, the property with the highest id (8).
        // A new property here would need id 9 and a matching update of this pair.
        orderStarEntity.id(7, 2550302476503810853L).lastPropertyId(8, 1850218625350187441L);
        orderStarEntity.flags(1);
        // Every entity begins with an "id" property of type 6 with flags 5.
        orderStarEntity.property("id", 6).id(1, 5273032801716444401L).flags(5);
        // Each property that has an indexId carries flags 2048, 2080 or 12. The index has its own
        // id pair, separate from the property's pair.
        orderStarEntity.property("starId", 9).id(2, 5584744376965351883L).flags(2048).indexId(9, 5007178672166305035L);
        orderStarEntity.property("starName", 9).id(3, 2318291093742149157L);
        orderStarEntity.property("starPic", 9).id(4, 6637077362308650105L);
        orderStarEntity.property("detailUrl", 9).id(5, 5992394027722783402L);
        orderStarEntity.property("savehistorytime", 6).id(6, 5270682904647796911L).flags(4);
        orderStarEntity.property("layoutCode", 9).id(7, 3320958609625415534L);
        orderStarEntity.property("productType", 5).id(8, 1850218625350187441L).flags(4);
        // Closes this block; each entity block ends this way before the next entity() call opens
        // another.
        orderStarEntity.entityDone();
        ModelBuilder.EntityBuilder historyEntity = modelBuilder.entity("DBHistory");
        // DBHistory has 21 properties, and the last-property pair equals cmark's pair (21,
        // 4902275880185499033L).
        historyEntity.id(4, 3882137679112939569L).lastPropertyId(21, 4902275880185499033L);
        historyEntity.flags(1);
        historyEntity.property("id", 6).id(1, 6674019359748596465L).flags(5);
        historyEntity.property("programId", 9).id(2, 1651200656321127673L).flags(2048).indexId(3, 7892687241802255079L);
        // In DBHistory, productType and showType use flags 12 and take index ids 4 and 5.
        historyEntity.property("productType", 5).id(3, 3374718903987925810L).flags(12).indexId(4, 5330648557631111592L);
        historyEntity.property("programName", 9).id(4, 3028707429755581935L);
        historyEntity.property("programPicH", 9).id(5, 7704797210874085016L);
        historyEntity.property("programPicV", 9).id(6, 7751203031097203657L);
        historyEntity.property("detailUrl", 9).id(7, 7486031649459461598L);
        historyEntity.property("showType", 5).id(8, 1690831208874822312L).flags(12).indexId(5, 1639644750908895641L);
        historyEntity.property("lastPlayTime", 6).id(9, 7040036942483098932L).flags(4);
        historyEntity.property("duration", 6).id(10, 8999689345939976206L).flags(4);
        historyEntity.property("lastTag", 9).id(11, 559538771207116462L);
        historyEntity.property("curSeries", 5).id(12, 5063374026684614049L).flags(4);
        historyEntity.property("totalSeries", 5).id(13, 6232999805092964150L).flags(4);
        historyEntity.property("curSeriesTitle", 9).id(14, 8750116472891792695L);
        historyEntity.property("savehistorytime", 6).id(15, 476185859195438020L).flags(4);
        historyEntity.property("itemType", 5).id(16, 2463067943655987003L).flags(4);
        historyEntity.property("itemId", 9).id(17, 6444041120638339532L);
        historyEntity.property("assetId", 9).id(18, 1867513394222795789L);
        historyEntity.property("layoutCode", 9).id(19, 8045050007512966608L);
        historyEntity.property("score", 9).id(20, 6195348961377231590L);
        historyEntity.property("cmark", 9).id(21, 4902275880185499033L);
        historyEntity.entityDone();
        ModelBuilder.EntityBuilder orderProgramEntity = modelBuilder.entity("DBOrderProgram");
        // The last-property pair (20) equals productType's, the twentieth and final property of
        // DBOrderProgram.
        orderProgramEntity.id(6, 6320544964840704643L).lastPropertyId(20, 2375380328008399180L);
        orderProgramEntity.flags(1);
        orderProgramEntity.property("id", 6).id(1, 3122986960317499944L).flags(5);
        orderProgramEntity.property("programId", 9).id(2, 6534014643231903024L).flags(2048).indexId(7, 6820748804960170999L);
        orderProgramEntity.property("status", 9).id(3, 6079630255939659135L);
        orderProgramEntity.property("needReminder", 1).id(4, 3775173470051621941L).flags(4);
        orderProgramEntity.property("firstReminderTime", 6).id(5, 8617147849399712955L).flags(4);
        orderProgramEntity.property("programName", 9).id(6, 5469992092532738580L);
        orderProgramEntity.property("programSummary", 9).id(7, 3291280161127782031L);
        orderProgramEntity.property("layoutCode", 9).id(8, 1685250872511245007L);
        orderProgramEntity.property("programItemNum", 5).id(9, 7843986344001348950L).flags(4);
        orderProgramEntity.property("programNowItem", 5).id(10, 12413015660167279L).flags(4);
        orderProgramEntity.property("programLabel", 9).id(11, 5243210662736450065L);
        orderProgramEntity.property("programAssetTime", 9).id(12, 2994074726265109857L);
        orderProgramEntity.property("programAssetColor", 9).id(13, 1405211058518301011L);
        orderProgramEntity.property("programPic", 9).id(14, 7140648173108498292L);
        orderProgramEntity.property("detailUrl", 9).id(15, 5148542084364167646L);
        orderProgramEntity.property("showType", 5).id(16, 7153376967566138010L).flags(12).indexId(8, 3030556038497584727L);
        orderProgramEntity.property("score", 9).id(17, 7820360833211512805L);
        orderProgramEntity.property("cmark", 9).id(18, 7202231680952890137L);
        orderProgramEntity.property("savehistorytime", 6).id(19, 2997311278315934507L).flags(4);
        orderProgramEntity.property("productType", 5).id(20, 2375380328008399180L).flags(4);
        orderProgramEntity.entityDone();
        ModelBuilder.EntityBuilder channelAppointmentEntity = modelBuilder.entity("DBChannelAppointmentEntity");
        // DBChannelAppointmentEntity has 13 properties and no index; its last-property pair is
        // mode's (13).
        channelAppointmentEntity.id(1, 6230230596648070260L).lastPropertyId(13, 9002309623774124487L);
        channelAppointmentEntity.flags(1);
        channelAppointmentEntity.property("id", 6).id(1, 6491583590243469278L).flags(5);
        channelAppointmentEntity.property("channelId", 9).id(2, 1529427407920164059L);
        channelAppointmentEntity.property("channelType", 9).id(3, 6083311254656618123L);
        channelAppointmentEntity.property("channelSourceType", 9).id(4, 7875100765140819784L);
        channelAppointmentEntity.property("channelName", 9).id(5, 2051382229510857955L);
        channelAppointmentEntity.property("channelShortName", 9).id(6, 8629110867335416975L);
        channelAppointmentEntity.property("pos", 9).id(7, 5973441732823288676L);
        channelAppointmentEntity.property("channelRequestUrl", 9).id(8, 1352589850855587914L);
        channelAppointmentEntity.property("startDateTime", 9).id(9, 5024302916256753017L);
        channelAppointmentEntity.property("endDateTime", 9).id(10, 852528790963040241L);
        channelAppointmentEntity.property("programName", 9).id(11, 2620475912174378046L);
        channelAppointmentEntity.property("saveTime", 6).id(12, 574510054340972403L).flags(4);
        channelAppointmentEntity.property("mode", 5).id(13, 9002309623774124487L).flags(4);
        channelAppointmentEntity.entityDone();
        ModelBuilder.EntityBuilder httpCacheEntity = modelBuilder.entity("DBHttpCache");
        // DBHttpCache has four properties, and urlKey holds its single index (id 6).
        httpCacheEntity.id(5, 6372644043103351655L).lastPropertyId(4, 6935883808297816818L);
        httpCacheEntity.flags(1);
        httpCacheEntity.property("id", 6).id(1, 5088364331507823610L).flags(5);
        httpCacheEntity.property("updateTime", 6).id(2, 9046694686353297682L).flags(4);
        httpCacheEntity.property("urlKey", 9).id(3, 5911363130784615136L).flags(2048).indexId(6, 8316287717815341063L);
        httpCacheEntity.property("urlResponse", 9).id(4, 6935883808297816818L);
        httpCacheEntity.entityDone();
        ModelBuilder.EntityBuilder searchHistoryEntity = modelBuilder.entity("DBSearchHistory");
        // This entity id pair is the same one passed to lastEntityId above.
        searchHistoryEntity.id(8, 2259241276390411206L).lastPropertyId(4, 7403165183182568849L);
        searchHistoryEntity.flags(1);
        searchHistoryEntity.property("id", 6).id(1, 9163388027813921040L).flags(5);
        // word is the only property with flags 2080, and its index pair (10, 7486450531944498785L)
        // is the one recorded by lastIndexId.
        searchHistoryEntity.property("word", 9).id(2, 4458584815852390258L).flags(2080).indexId(10, 7486450531944498785L);
        searchHistoryEntity.property("createTime", 6).id(3, 2835849229487895820L).flags(4);
        searchHistoryEntity.property("mode", 5).id(4, 7403165183182568849L).flags(4);
        searchHistoryEntity.entityDone();
        ModelBuilder.EntityBuilder channelHistoryEntity = modelBuilder.entity("DBChannelHistoryEntity");
        // DBChannelHistoryEntity has five properties and no index; the last pair belongs to
        // channelShortNmae.
        channelHistoryEntity.id(2, 5542520666923593731L).lastPropertyId(5, 8917108873156936597L);
        channelHistoryEntity.flags(1);
        channelHistoryEntity.property("id", 6).id(1, 5503474379127309218L).flags(5);
        channelHistoryEntity.property("classificationName", 9).id(2, 4860603875969346006L);
        channelHistoryEntity.property("channelId", 9).id(3, 1515346111052557226L);
        channelHistoryEntity.property("channelName", 9).id(4, 8287094966832690033L);
        channelHistoryEntity.property("channelShortNmae", 9).id(5, 8917108873156936597L);
        channelHistoryEntity.entityDone();
        ModelBuilder.EntityBuilder favoriteEntity = modelBuilder.entity("DBFavorite");
        favoriteEntity.id(3, 4361778903664967497L).lastPropertyId(12, 3754743195966423331L);
        favoriteEntity.flags(1);
        favoriteEntity.property("id", 6).id(1, 3558057773012896859L).flags(5);
        // DBFavorite takes index ids 1 and 2: programId here and productType below. showType stays
        // at flags 4 and has no index.
        favoriteEntity.property("programId", 9).id(2, 7021232524857038631L).flags(2048).indexId(1, 339148826581247864L);
        favoriteEntity.property("programName", 9).id(3, 2196614475238883500L);
        favoriteEntity.property("programPicH", 9).id(4, 2686634419123083349L);
        favoriteEntity.property("programPicV", 9).id(5, 4271604389472666233L);
        favoriteEntity.property("detailUrl", 9).id(6, 2525097034973276326L);
        favoriteEntity.property("showType", 5).id(7, 1307237297388155834L).flags(4);
        favoriteEntity.property("layoutCode", 9).id(8, 8591188927588969905L);
        favoriteEntity.property("score", 9).id(9, 4942253283304907320L);
        favoriteEntity.property("cmark", 9).id(10, 7099101801464234176L);
        favoriteEntity.property("productType", 5).id(11, 6566865213829376897L).flags(12).indexId(2, 88021528842737805L);
        favoriteEntity.property("savefavoritetime", 6).id(12, 3754743195966423331L).flags(4);
        favoriteEntity.entityDone();
        // Serialises every block defined above into the byte array passed to BoxStoreBuilder.
        return modelBuilder.build();
    }
}
