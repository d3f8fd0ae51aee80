/*
 * Stand-in for the ZBar Android binding (net.sourceforge.zbar), which no Maven registry serves:
 * an image frame handed to ImageScanner. Only the luminance plane ("Y800"/"GREY") is read.
 */
package net.sourceforge.zbar;

public class Image {
    private final int width;
    private final int height;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
