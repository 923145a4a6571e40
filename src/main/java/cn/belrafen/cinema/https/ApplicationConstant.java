package cn.belrafen.cinema.https;

/**
 * The constants that the authentication client and the DRM manager share; none is read yet.
 */
public interface ApplicationConstant {
}
