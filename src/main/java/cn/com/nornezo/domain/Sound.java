package cn.com.nornezo.domain;

/**
 * The legacy web portal's bean of the sound, held by its js bridges (cn.com.nornezo.js) and not read yet.
 */
public class Sound {
}
