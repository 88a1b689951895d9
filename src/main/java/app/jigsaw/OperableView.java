/*
 * Lets a jigsaw item view receive its ImageOperator.
 */
package app.jigsaw;

import us.renbenix.april.module.jigsaw.view.JigsawItemView;

public interface OperableView extends JigsawItemView {
    void setOperator(ImageOperator imageOperator);
}
