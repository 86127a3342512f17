/*
 * Shows details of third parties that data is shared with, taken from a bundled JSON asset. The
 * caller passes a list of integer indexes as the "data" extra. initData reads share_info_all.json,
 * picks the array entries at those indexes and turns each one into a ShareInfoModel in mData.
 * initView binds mData to a list whose rows show the name, the company, the default or EN variants
 * of information, purpose, place and manner depending on MDLSecurity.language, and the website and
 * link as tappable anchors.
 */
package com.torbenor.security.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.widget.TextView
import com.torbenor.security.R
import com.torbenor.security.adapter.DataAdapter
import com.torbenor.security.base.MDLSecurity
import com.torbenor.security.model.ShareInfoModel
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import org.json.JSONException
import org.json.JSONObject

class ShareInformationActivity : BaseActivity() {
    /**
     * Row models in the order of the requested indexes; a repeated index gives a repeated row.
     */
    private var mData: ArrayList<ShareInfoModel> = ArrayList()
    private lateinit var mListData: ArrayList<Int>
    override fun onCreate(savedInstanceState: Bundle?) {
        setTitleName(R.string.shared_information)
        super.onCreate(savedInstanceState)
    }

    override fun layoutId(): Int {
        return R.layout.activity_share_information
    }

    override fun initView() {
        val adapter = DataAdapter.Builder<ShareInfoModel>()
            .setData(mData)
            .setLayoutId(R.layout.item_share_info)
            .addBindView { itemView, itemData ->
                itemView.findViewById<TextView>(R.id.name).text = itemData.name
                itemView.findViewById<TextView>(R.id.shareInfoCompanyText).text = itemData.company
                // A language value of 2 selects the non-EN fields, and every other value selects
                // the EN fields.
                if (MDLSecurity.language==2){
                    itemView.findViewById<TextView>(R.id.shareInfosText).text = itemData.info
                    itemView.findViewById<TextView>(R.id.shareInfoPurposeText).text = itemData.purpose
                    itemView.findViewById<TextView>(R.id.shareInfoPlaceText).text = itemData.place
                    itemView.findViewById<TextView>(R.id.shareInfoMannerText).text = itemData.manner
                }else{
                    itemView.findViewById<TextView>(R.id.shareInfosText).text = itemData.infoEN
                    itemView.findViewById<TextView>(R.id.shareInfoPurposeText).text = itemData.purposeEN
                    itemView.findViewById<TextView>(R.id.shareInfoPlaceText).text = itemData.placeEN
                    itemView.findViewById<TextView>(R.id.shareInfoMannerText).text = itemData.mannerEN
                }
                // The URL serves as both the href and the visible text, and LinkMovementMethod
                // makes the anchor respond to taps.
                itemView.findViewById<TextView>(R.id.shareInfoWebsiteText).text = Html.fromHtml("<a href=\"" + itemData.website + "\">" + itemData.website + "</a>")
                itemView.findViewById<TextView>(R.id.shareInfoWebsiteText).movementMethod = LinkMovementMethod.getInstance()
                itemView.findViewById<TextView>(R.id.shareInfoLinkText).text = Html.fromHtml("<a href=\"" + itemData.link + "\">" + itemData.link + "</a>")
                itemView.findViewById<TextView>(R.id.shareInfoLinkText).movementMethod = LinkMovementMethod.getInstance()
            }.create()
        findViewById<TextView>(R.id.tv_tip).text = resources.getString(R.string.share_info_content)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val shareRecyclerView = findViewById<RecyclerView>(R.id.shareRecyclerView)
        shareRecyclerView.layoutManager = layoutManager
        shareRecyclerView.adapter = adapter
    }

    override fun initData() {
        // A missing extra throws here, before any asset is read.
        mListData = intent.getIntegerArrayListExtra("data")!!
        try {
            val inputReader = InputStreamReader(assets.open("share_info_all.json"), "UTF-8")
            val bufferedReader = BufferedReader(inputReader)
            var line: String?
            val result = StringBuilder()
            // Lines are joined without separators, which the JSON parser tolerates because line
            // breaks between tokens are only whitespace.
            while (bufferedReader.readLine().also { line = it } != null)
                result.append(line)
            bufferedReader.close()
            inputReader.close()
            val jsonObject = JSONObject(result.toString())
            val nameList = jsonObject.getJSONArray("data")
            Log.e("nameList",nameList.toString())
            // Each value is a position in the asset's data array, not an id. For example, the list
            // [0, 3] yields the first and fourth entries. An index beyond the array makes
            // JSONArray.get throw JSONException, which ends the loop and keeps the rows added so
            // far.
            for (index in mListData){
                val obj = JSONObject(nameList[index].toString())
                // Every value is read through toString, so the id is parsed back from its text
                // form. A missing key raises JSONException from JSONObject.get.
                val model=ShareInfoModel(obj["id"].toString().toInt(),
                    obj["title"].toString(),
                    obj["information"].toString(),
                    obj["informationEN"].toString(),
                    obj["purpose"].toString(),
                    obj["purposeEN"].toString(),
                    obj["place"].toString(),
                    obj["placeEN"].toString(),
                    obj["company"].toString(),
                    obj["collect"].toString(),
                    obj["collectEN"].toString(),
                    obj["website"].toString(),
                    obj["link"].toString())
                mData.add(model)
            }
        } catch (e: IOException) {
            // Read and parse failures are only printed, and mData keeps whatever was added before
            // the failure.
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
