/*
 * Shows a list of songs as cards, each with a title, a size label, an image loaded by Glide and a
 * download icon. The icon is hidden when an mp3 named after the song's url already exists under
 * the external storage folder chathmaa, so its visibility stands for "already on disk". Tapping a
 * card opens PlayGeetJavaActivity with the url, unless the device is offline and the icon is still
 * visible. Tapping the icon checks the storage write permission first, then connectivity, then
 * starts DownloadService with the url and title.
 */
package com.weldaza.durgamaa.adapter

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.weldaza.chhathpuja.PlayGeetJavaActivity
import com.weldaza.chhathpuja.R
import com.weldaza.chhathpuja.SongItem
import com.weldaza.chhathpuja.SongListActiviy
import com.weldaza.chhathpuja.network.Constaint
import com.weldaza.chhathpuja.network.DownloadService
import com.splunk.mint.Mint

import java.io.File

class SongAdapter(val mValues: ArrayList<SongItem>, val context: SongListActiviy):
        RecyclerView.Adapter<SongAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mValues[position]
        holder.name.text = item.title
        // A size of 3.5 gives "File Size 3.5mb".
        holder.size.text = "File Size ${item.size.toString()}mb"
        // Both branches set visibility because recycled holders keep the state left by their
        // previous item.
        if (getPathAvailable(item.url)) {
            holder.mDownload.visibility = View.GONE
        } else {
            holder.mDownload.visibility = View.VISIBLE
        }
        Glide.with(context)
                .load(item.imagePath)
                .override(120, 100)
                .into(holder.mUserimage)
        holder.mCardView.setOnClickListener {
            // Offline playback is allowed only when the icon is gone, meaning the file was found
            // on disk or a download was started.
            if (!Constaint.isConnected(context) && holder.mDownload.visibility != View.GONE) {
                Snackbar.make(it, "Internet not available, Cross check your internet connectivity and try again.", Snackbar.LENGTH_LONG).show()
            } else {
                val intent = Intent(context, PlayGeetJavaActivity::class.java)
                intent.putExtra("key", 0)
                intent.putExtra("url", item.url)
                context.startActivity(intent)
                Mint.logEvent("${item.url} button pressed");
            }
        }
        holder.mDownload.setOnClickListener {
            if (checkPermission()) {
                if(Constaint.isConnected(context)) {
                    // The icon is hidden before the service starts, so later card taps skip the
                    // connectivity check for this row.
                    holder.mDownload.visibility = View.GONE
                    val intent = Intent(context, DownloadService::class.java)
                    intent.putExtra("url", item.url)
                    intent.putExtra("name", item.title)
                    context.startService(intent)
                    Mint.logEvent("${item.url}Download button pressed");
                } else{
                Snackbar.make(it, "Internet not available, Cross check your internet connectivity and try again.", Snackbar.LENGTH_LONG).show()
            }

            } else {
                // The result goes to the activity under its PERMISSION_REQUEST_CODE; the adapter
                // itself does not start the download afterwards.
                requestPermission()
            }
        }

    }

    override fun getItemCount(): Int = mValues.size

    private fun checkPermission(): Boolean {
        //Checking if permission is granted
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    //Requesting permission
    private fun requestPermission() {
        ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), context.PERMISSION_REQUEST_CODE)
    }

    /**
     * Each view is looked up once, when the row is inflated, and then reused on every bind.
     */
    class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val name = mView.findViewById<TextView>(R.id.name)
        val size = mView.findViewById<TextView>(R.id.size)
        val mUserimage = mView.findViewById<ImageView>(R.id.image)
        val mDownload = mView.findViewById<ImageView>(R.id.download)
        val mCardView = mView.findViewById<CardView>(R.id.card_view)

        override fun toString(): String {
            return super.toString() + " '" + name.text + "'"
        }
    }

    // Tells whether the song has already been downloaded to external storage
    fun getPathAvailable(url: String): Boolean {
        // All slashes are removed from the url to form the file name, so "songs/x" maps to
        // "<external storage>/chathmaa/songsx.mp3".
        val myFile = File(android.os.Environment.getExternalStorageDirectory().toString() + "/chathmaa/${url.replace("/", "")}.mp3")
        Log.e("PATH",myFile.absolutePath)
        if (!myFile.exists())
            return false
        else
            return true
    }

}
