/* Stand-in for CVOM (SAP's charting engine), which can't be had: only the members this project uses. */
package com.businessobjects.visualization.graphic;

/** A colour: a plain colour ({@link VisuRGBA}), a gradient or a texture. */
public class VisuColor extends VisuObject {
    public static final VisuColor TRANSPARENT = new VisuColor(new VisuRGBA(0, 0, 0, 255));

    private final VisuColorContent content_;
    private final VisuColorType type_;

    /** @param xml the XML value of a plain colour, "#RRGGBB" or "#RRGGBBAA" */
    public VisuColor(String xml) {
        this(new VisuRGBA(xml));
    }

    /** @param argb 0xAARRGGBB, AA being the transparency */
    public VisuColor(int argb) {
        this(new VisuRGBA((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >>> 24) & 0xFF));
    }

    public VisuColor(VisuRGBA rgba) {
        content_ = rgba;
        type_ = VisuColorType.RGBA;
    }

    public VisuColor(VisuGradient gradient) {
        content_ = gradient;
        type_ = VisuColorType.GRADIENT;
    }

    public VisuColor(VisuTexture texture) {
        content_ = texture;
        type_ = VisuColorType.TEXTURE;
    }

    /** The same plain colour with another transparency; gradients and textures stay as they are. */
    public VisuColor replaceAlpha(int alpha) {
        if (type_ != VisuColorType.RGBA) {
            return this;
        }
        VisuRGBA c = (VisuRGBA) content_;
        return new VisuColor(new VisuRGBA(c.getRed(), c.getGreen(), c.getBlue(), alpha));
    }

    /** The plain colour 30% darker; gradients and textures stay as they are. */
    public VisuColor darker() {
        if (type_ != VisuColorType.RGBA) {
            return this;
        }
        VisuRGBA c = (VisuRGBA) content_;
        return new VisuColor(new VisuRGBA((int) (c.getRed() * 0.7), (int) (c.getGreen() * 0.7), (int) (c.getBlue() * 0.7),
                c.getAlpha()));
    }

    public boolean isTransparent() {
        return type_ == VisuColorType.RGBA && ((VisuRGBA) content_).getAlpha() >= 255;
    }

    public VisuColorType getColorType() {
        return type_;
    }

    public VisuColorContent getColorContent() {
        return content_;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VisuColor && type_ == ((VisuColor) o).type_
                && content_.getXmlValue().equals(((VisuColor) o).content_.getXmlValue());
    }

    @Override
    public int hashCode() {
        return content_.getXmlValue().hashCode();
    }
}
