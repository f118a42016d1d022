// Stand-in for Minecraft's GUI renderer: keeps the text drawn in a frame with its position, so the
// frame can be read; fills and textures draw nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    /** One piece of text as it was drawn: screen position after the pose, and its colour. */
    public record DrawnText(String text, int x, int y, int color) {}

    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final Deque<int[]> scissors = new ArrayDeque<>();
    private final List<DrawnText> texts = new ArrayList<>();
    private final int width;
    private final int height;

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public List<DrawnText> getDrawnText() {
        return texts;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {}

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h, int texW, int texH, int color) {}

    public void enableScissor(int x1, int y1, int x2, int y2) {
        // Pushes the area as given, while the real renderer intersects a nested area with the
        // enclosing one, so here only the innermost area clips text.
        scissors.push(new int[] {x1, y1, x2, y2});
    }

    public void disableScissor() {
        scissors.pop();
    }

    /**
     * The shadow flag is ignored, while the real renderer also draws a darker, offset copy of the
     * text when it is true.
     */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector2f p = pose.transformPosition(new Vector2f(x, y));
        int px = Math.round(p.x);
        int py = Math.round(p.y);
        int[] s = scissors.peek();
        // Text wholly outside the active scissor area is not seen.
        if (s != null && (py + font.lineHeight <= s[1] || py >= s[3] || px >= s[2] || px + font.width(text) <= s[0])) return;
        if (!text.isEmpty()) texts.add(new DrawnText(text, px, py, color));
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color, true);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x - font.width(text) / 2, y, color, true);
    }
}
