/*
 * Handles clicks for two kinds of rows. Kind 0 picks an album: it closes the album list overlay
 * and posts the chosen album, with that overlay, to the overlay's list view. Any other kind
 * changes the brush toolbar's mosaic shape and switches the eraser off.
 */
package elnetia

import app.tasks.DispatchRunnable
import brush.BrushToolBar
import brush.MosaicShape
import io.trtc.tuikit.albumpickercore.api.AlbumModel

class ActionClickListener(val kind:Int,val owner:Any,val payload:Any):android.view.View.OnClickListener{
    override fun onClick(view:android.view.View):Unit{
        when(kind){
            0->{
                val adapter=owner as AlbumListAdapter
                val album=payload as AlbumModel
                val host=adapter.host
                val overlay=host.overlay as AlbumListOverlay
                overlay.hide()
                val recycler=overlay.recycler
                // Posting runs the dispatch on a later turn of the list view's message queue,
                // after hide() has started its animation. If the overlay has no list view, nothing
                // is dispatched.
                if(recycler!=null)recycler.post(DispatchRunnable(21,overlay,album))
            }
            else->{
                val toolBar=owner as BrushToolBar
                val shape=payload as MosaicShape
                val listener=toolBar.toolBarListener
                val shapeChanged=toolBar.mosaicShape!=shape
                // Nothing happens when the tapped shape is already selected and the eraser is off.
                if(shapeChanged||toolBar.eraserSelected){
                    if(toolBar.eraserSelected){
                         toolBar.eraserSelected=false
                         toolBar.eraserHighlight.visibility=android.view.View.GONE
                         listener.onEraserDeselected()
                    }
                    toolBar.mosaicShape=shape
                    toolBar.updateShapeSelection()
                    // When only the eraser was on, the same shape is applied again but no shape
                    // callback fires.
                    if(shapeChanged){
                        listener.onMosaicShapeSelected(toolBar.mosaicShape)
                    }
                }
            }
        }
    }
}
