package excel.util.helper;

import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

/**
 * Builds a jxl cell format step by step: font name, size and colour, then the alignments.
 */
public class CellFormatBuilder {

    private WritableFont.FontName fontName = WritableFont.ARIAL;
    private int fontSize = WritableFont.DEFAULT_POINT_SIZE;
    private Colour colour = Colour.BLACK;
    private Alignment alignment = Alignment.GENERAL;
    private VerticalAlignment verticalAlignment = VerticalAlignment.BOTTOM;

    public static CellFormatBuilder create() {
        return new CellFormatBuilder();
    }

    public CellFormatBuilder setFont(WritableFont.FontName fontName) {
        this.fontName = fontName;
        return this;
    }

    public CellFormatBuilder setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    /** Colour of the text. */
    public CellFormatBuilder setColour(Colour colour) {
        this.colour = colour;
        return this;
    }

    public CellFormatBuilder setAlignment(Alignment alignment, VerticalAlignment verticalAlignment) {
        this.alignment = alignment;
        this.verticalAlignment = verticalAlignment;
        return this;
    }

    public WritableCellFormat build() throws WriteException {
        WritableFont font = new WritableFont(fontName, fontSize);
        font.setColour(colour);
        WritableCellFormat format = new WritableCellFormat(font);
        format.setAlignment(alignment);
        format.setVerticalAlignment(verticalAlignment);
        return format;
    }
}
