/*
 * Shows comment images in a RecyclerView, binding each CommentImg to a row whose image view loads
 * mSmallPic. A caller sets the list through setImages or updateImages, which replace it wholesale
 * and refresh every row, and may register one click listener. The adapter is itself each row's
 * click listener and forwards the clicked view, which carries its image as a tag, to that
 * registered listener.
 */
package com.dormenex.comment.image

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dormenex.api.result.O2oCommentDetailResult
import com.dormenex.client.util.loadImage
import com.dormenex.client.widget.RoundCommentImageView
import com.elderio.ui.R

class CommentImageAdapter(context: Context) : RecyclerView.Adapter<CommentImageAdapter.CommentImageViewHolder>(), View.OnClickListener {
    /**
     * The inflater is created from the context on first use through InflaterProvider, not in the
     * constructor.
     */
    private val inflaterLazy = lazy(InflaterProvider(context))
    private val inflater: LayoutInflater
        get() = inflaterLazy.value

    private var images: List<O2oCommentDetailResult.CommentImg>? = null
    private var clickListener : View.OnClickListener? = null

    override fun onBindViewHolder(viewHolder: CommentImageViewHolder, position: Int) {
        // A null list yields zero items in getItemCount, so binding does nothing in that case.
        images?.let {
            val img = it[position]
            // Tagging the row under R.id.item_data lets a click handler tell which image was
            // tapped from the view alone.
            viewHolder.itemView.setTag(R.id.item_data, img)
            val imageView = viewHolder.itemView.findViewById<RoundCommentImageView>(R.id.mImage)
            imageView.loadImage(img.mSmallPic)
            viewHolder.itemView.setOnClickListener(this)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CommentImageViewHolder {
        return inflateViewHolder(viewGroup, viewType)
    }

    fun setImages(images: List<O2oCommentDetailResult.CommentImg>?) {
        this.images = images
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return images?.let { it.size } ?: 0
    }

    fun inflateViewHolder(viewGroup: ViewGroup, viewType: Int): CommentImageViewHolder {
        return CommentImageViewHolder(inflater.inflate(R.layout.item_o2o_comment_img_list, viewGroup, false))
    }

    fun setItemClickListener(listener : View.OnClickListener) {
        this.clickListener = listener
    }

    class CommentImageViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class InflaterProvider(private val context: Context) : () -> LayoutInflater {
        override fun invoke(): LayoutInflater {
            return createInflater()
        }

        private fun createInflater(): LayoutInflater {
            return LayoutInflater.from(context)
        }
    }

    fun updateImages(list: List<O2oCommentDetailResult.CommentImg>?) {
        setImages(list)
        notifyDataSetChanged()
    }

    /**
     * Clicks made before setItemClickListener is called are dropped, because clickListener is
     * still null.
     */
    override fun onClick(v: View) {
        clickListener?.onClick(v)
    }

}
