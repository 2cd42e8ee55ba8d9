package common.game.app.config;

/** Keys of the values kept in GoldStore. */
public final class Keys {
    /** "1" once the user has agreed to the privacy notice. */
    public static final String PRIVACY = "isAgreePrivacy";
}
