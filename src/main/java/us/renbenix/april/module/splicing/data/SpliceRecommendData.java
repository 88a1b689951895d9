/*
 * Groups a recommended frame, icon, filter settings and text settings into mutable value objects
 * that are compared by content. The outer equals and hashCode check the frame and icon strings and
 * pass the filter and text parts to SpliceFilter and SpliceText, which compare every one of their
 * own fields. Each equals treats two nulls as equal and each hashCode counts a null as 0, which
 * keeps the two methods consistent; a field added to one must also be added to the other. An
 * instance changed after being put into a hash-based collection may no longer be found there.
 */
package us.renbenix.april.module.splicing.data;

public class SpliceRecommendData {
    private SpliceFilter filter;
    private String frame;
    private String icon;
    private SpliceText text;

    /**
     * getClass is used rather than instanceof, so an instance of a subclass never equals a
     * SpliceRecommendData.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SpliceRecommendData that = (SpliceRecommendData) obj;
        // Null-safe test: two null frames count as equal, while one null frame and one set frame
        // do not.
        if (frame != null ? !frame.equals(that.frame) : that.frame != null) {
            return false;
        }
        if (icon != null ? !icon.equals(that.icon) : that.icon != null) {
            return false;
        }
        if (filter != null ? !filter.equals(that.filter) : that.filter != null) {
            return false;
        }
        // Negated mismatch test: true only when both texts are null or SpliceText.equals reports a
        // match.
        return !(text != null ? !text.equals(that.text) : that.text != null);

    }

    /**
     * Folds the four fields in the order frame, icon, filter, text, multiplying by 31 between
     * steps and letting int overflow wrap. Example: all fields null gives 0; with only frame set,
     * the result is frame.hashCode() * 31 * 31 * 31, which is frame.hashCode() * 29791.
     */
    @Override
    public int hashCode() {
        int result = frame != null ? frame.hashCode() : 0;
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (filter != null ? filter.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }

    public SpliceFilter getFilter() {
        return filter;
    }

    public String getFrame() {
        return frame;
    }

    public String getIcon() {
        return icon;
    }

    public SpliceText getText() {
        return text;
    }

    /**
     * Stores the given object itself, so changing that object later also changes this object's
     * equality and hash.
     */
    public void setFilter(SpliceFilter filter) {
        this.filter = filter;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setText(SpliceText text) {
        this.text = text;
    }

    /**
     * Filter settings; the flip flags are Strings and compare by exact text through String.equals,
     * so "true" and "TRUE" count as different.
     */
    public static class SpliceFilter {
        private String filter;
        private String isHorFlip;
        private String isVerFlip;
        private int type;
        private int index;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            SpliceFilter that = (SpliceFilter) obj;

            // The cheap int checks come first, so a mismatch there ends the test before any String
            // comparison.
            if (type != that.type) {
                return false;
            }
            if (index != that.index) {
                return false;
            }
            if (filter != null ? !filter.equals(that.filter) : that.filter != null) {
                return false;
            }
            if (isHorFlip != null ? !isHorFlip.equals(that.isHorFlip) : that.isHorFlip != null) {
                return false;
            }
            return !(isVerFlip != null ? !isVerFlip.equals(that.isVerFlip) : that.isVerFlip != null);

        }

        /**
         * Folds in the Strings first, then adds type and index as raw ints. Example: all strings
         * null, type 2 and index 3 give 31 * 0 + 2 = 2, then 31 * 2 + 3 = 65.
         */
        @Override
        public int hashCode() {
            int result = filter != null ? filter.hashCode() : 0;
            result = 31 * result + (isHorFlip != null ? isHorFlip.hashCode() : 0);
            result = 31 * result + (isVerFlip != null ? isVerFlip.hashCode() : 0);
            result = 31 * result + type;
            result = 31 * result + index;
            return result;
        }

        public String getFilter() {
            return filter;
        }

        public int getIndex() {
            return index;
        }

        public String getIsHorFlip() {
            return isHorFlip;
        }

        public String getIsVerFlip() {
            return isVerFlip;
        }

        public int getType() {
            return type;
        }

        public void setFilter(String filter) {
            this.filter = filter;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setIsHorFlip(String isHorFlip) {
            this.isHorFlip = isHorFlip;
        }

        public void setIsVerFlip(String isVerFlip) {
            this.isVerFlip = isVerFlip;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Text settings; equals and hashCode both cover all fourteen fields, which are thirteen
     * Strings plus the int type.
     */
    public static class SpliceText {
        private String charSpacing;
        private String font;
        private String fontSize;
        private String frame;
        private String horAlign;
        private String horFlip;
        private String lineSpacing;
        private String rowCount;
        private String text;
        private String textColor;
        private String textOri;
        private String verAlign;
        private String verFlip;
        private int type;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            SpliceText that = (SpliceText) obj;

            // type is checked first, and the Strings follow in declaration order.
            if (type != that.type) {
                return false;
            }
            if (charSpacing != null ? !charSpacing.equals(that.charSpacing) : that.charSpacing != null) {
                return false;
            }
            if (font != null ? !font.equals(that.font) : that.font != null) {
                return false;
            }
            if (fontSize != null ? !fontSize.equals(that.fontSize) : that.fontSize != null) {
                return false;
            }
            if (frame != null ? !frame.equals(that.frame) : that.frame != null) {
                return false;
            }
            if (horAlign != null ? !horAlign.equals(that.horAlign) : that.horAlign != null) {
                return false;
            }
            if (horFlip != null ? !horFlip.equals(that.horFlip) : that.horFlip != null) {
                return false;
            }
            if (lineSpacing != null ? !lineSpacing.equals(that.lineSpacing) : that.lineSpacing != null) {
                return false;
            }
            if (rowCount != null ? !rowCount.equals(that.rowCount) : that.rowCount != null) {
                return false;
            }
            if (text != null ? !text.equals(that.text) : that.text != null) {
                return false;
            }
            if (textColor != null ? !textColor.equals(that.textColor) : that.textColor != null) {
                return false;
            }
            if (textOri != null ? !textOri.equals(that.textOri) : that.textOri != null) {
                return false;
            }
            if (verAlign != null ? !verAlign.equals(that.verAlign) : that.verAlign != null) {
                return false;
            }
            // Last check: returns true only when verFlip also matches, with two nulls counting as
            // a match.
            return !(verFlip != null ? !verFlip.equals(that.verFlip) : that.verFlip != null);

        }

        /**
         * Uses the same fold as the outer class over the thirteen Strings in declaration order,
         * then adds type as an int; a SpliceText with every field unset hashes to 0.
         */
        @Override
        public int hashCode() {
            int result = charSpacing != null ? charSpacing.hashCode() : 0;
            result = 31 * result + (font != null ? font.hashCode() : 0);
            result = 31 * result + (fontSize != null ? fontSize.hashCode() : 0);
            result = 31 * result + (frame != null ? frame.hashCode() : 0);
            result = 31 * result + (horAlign != null ? horAlign.hashCode() : 0);
            result = 31 * result + (horFlip != null ? horFlip.hashCode() : 0);
            result = 31 * result + (lineSpacing != null ? lineSpacing.hashCode() : 0);
            result = 31 * result + (rowCount != null ? rowCount.hashCode() : 0);
            result = 31 * result + (text != null ? text.hashCode() : 0);
            result = 31 * result + (textColor != null ? textColor.hashCode() : 0);
            result = 31 * result + (textOri != null ? textOri.hashCode() : 0);
            result = 31 * result + (verAlign != null ? verAlign.hashCode() : 0);
            result = 31 * result + (verFlip != null ? verFlip.hashCode() : 0);
            result = 31 * result + type;
            return result;
        }

        public String getCharSpacing() {
            return charSpacing;
        }

        public String getFont() {
            return font;
        }

        public String getFontSize() {
            return fontSize;
        }

        public String getFrame() {
            return frame;
        }

        public String getHorAlign() {
            return horAlign;
        }

        public String getHorFlip() {
            return horFlip;
        }

        public String getLineSpacing() {
            return lineSpacing;
        }

        public String getRowCount() {
            return rowCount;
        }

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getTextOri() {
            return textOri;
        }

        public int getType() {
            return type;
        }

        public String getVerAlign() {
            return verAlign;
        }

        public String getVerFlip() {
            return verFlip;
        }

        public void setCharSpacing(String charSpacing) {
            this.charSpacing = charSpacing;
        }

        public void setFont(String font) {
            this.font = font;
        }

        public void setFontSize(String fontSize) {
            this.fontSize = fontSize;
        }

        public void setFrame(String frame) {
            this.frame = frame;
        }

        public void setHorAlign(String horAlign) {
            this.horAlign = horAlign;
        }

        public void setHorFlip(String horFlip) {
            this.horFlip = horFlip;
        }

        public void setLineSpacing(String lineSpacing) {
            this.lineSpacing = lineSpacing;
        }

        public void setRowCount(String rowCount) {
            this.rowCount = rowCount;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public void setTextOri(String textOri) {
            this.textOri = textOri;
        }

        /**
         * Changing any field here, type included, changes the hash of this text and of any
         * SpliceRecommendData that holds it.
         */
        public void setType(int type) {
            this.type = type;
        }

        public void setVerAlign(String verAlign) {
            this.verAlign = verAlign;
        }

        public void setVerFlip(String verFlip) {
            this.verFlip = verFlip;
        }
    }

}
