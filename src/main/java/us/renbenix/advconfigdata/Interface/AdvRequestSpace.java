/*
 * Maps a space name to its constant by checking, in order, each constant's space text.
 */
package us.renbenix.advconfigdata.Interface;

public enum AdvRequestSpace {

    SPACE_QA("qa"),
    SPACE_DEV("dev"),
    SPACE_OPERATION("operation"),
    SPACE_PRE("pre"),
    SPACE_PROD("prod");
    public String space;

    AdvRequestSpace(String space) {
        this.space = space;
    }

    /**
     * The argument's own equals is called, so a null space throws NullPointerException, and
     * matching is case-sensitive: "QA" does not match "qa".
     */
    public static AdvRequestSpace spaceOf(String space) {
        if (space.equals(SPACE_QA.space)) {
            return SPACE_QA;
        } else if (space.equals(SPACE_DEV.space)) {
            return SPACE_DEV;
        } else if (space.equals(SPACE_OPERATION.space)) {
            return SPACE_OPERATION;
        } else if (space.equals(SPACE_PRE.space)) {
            return SPACE_PRE;
        } else {
            return SPACE_PROD;
        }
    }

}
