/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku, no registry serves it): the bullet-comment overlay
 * drawn over the SDK's video player. Only the members the player calls; it keeps the comments it is given
 * and draws nothing.
 */
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

public interface ILoader {
    Object getDataSource();

    void load(InputStream in) throws IllegalDataException;
}
