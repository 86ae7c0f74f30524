package app.layout;

public interface Decoration {

    public int getOffset();

    public void draw(TextRenderer renderer, Element element);
}
