/*
 * Shows one shop on a map. It reads a ShopDataBean from the intent extras under "shopinfo", fills
 * the address label, and centres the map on the shop's coordinates with a custom marker. The back
 * icon closes the screen, and the navigation icon opens a DialogMap for the same shop. The shop is
 * set in initView and then read by initLocation and by the navigation listener. The MapView is
 * forwarded the activity's create, resume, pause and destroy events, and it needs all of them to
 * manage its own state.
 */
package com.talsalia.mihutao.activity

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.BitmapDescriptorFactory
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.talsalia.mihutao.R
import com.talsalia.mihutao.base.BaseActivity
import com.talsalia.mihutao.bean.ShopDataBean
import com.talsalia.mihutao.databinding.ActivityLocationBinding
import com.talsalia.mihutao.ui.dialog.DialogMap

class LocationActivity : BaseActivity<ActivityLocationBinding>() {
    /**
     * Set once in initView. If it stays null, the map is not centred and the navigation icon does
     * nothing.
     */
    private var shop: ShopDataBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_location
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The MapView must get onCreate with the saved state before initLocation reads its map.
        findViewById<MapView>(R.id.mapView).onCreate(savedInstanceState)
        // The extras must exist and hold a ShopDataBean under "shopinfo". Otherwise the !! or the
        // non-null cast throws here, so shop is never set to null by this line.
        shop = (intent.extras!!["shopinfo"]) as ShopDataBean
        if (shop != null) {
            val shopAddredd: TextView = findViewById<TextView>(R.id.shop_address)
            shopAddredd.setText(shop!!.address)
            initLocation()
        }
    }

    public override fun loadData() {
        findViewById<ImageView>(R.id.location_back).setOnClickListener(View.OnClickListener { finish() })
        // The dialog gets the shop's name and its raw lat and lng values. The null check makes the
        // icon inert when no shop is loaded.
        findViewById<ImageView>(R.id.shop_navigation).setOnClickListener(View.OnClickListener {
            if (shop != null) {
                val dialog = DialogMap(this, shop!!.name, shop!!.lat, shop!!.lng)
                dialog.show()
            }
        })
    }

    /**
     * 初始化AMap对象
     */
    private fun initLocation() {
        val aMap = findViewById<MapView>(R.id.mapView).map!!
        val mUiSettings = aMap.uiSettings //实例化UiSettings类对象
        mUiSettings.isCompassEnabled = true
        mUiSettings.isZoomControlsEnabled = false
        // The camera targets the shop at zoom level 20, with tilt 0 and bearing 30, so the view is
        // close up and rotated.
        val changeCamera = CameraUpdateFactory.newCameraPosition(
            CameraPosition(LatLng(
                shop!!.lat.toDouble(),
                shop!!.lng.toDouble()),
                20f,
                0f,
                30f)
        )
        // These are the same coordinates as the camera target, so the marker appears at the centre
        // of the first view.
        val latLng: LatLng = LatLng(
            shop!!.lat.toDouble(),
            shop!!.lng.toDouble()
        )
        val markOptions: MarkerOptions = MarkerOptions().position(latLng).title(shop!!.name).icon(
            BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(resources, R.mipmap.location_tip))
        )
        aMap.addMarker(markOptions)
        // Moves the camera instantly, with no animation, after the marker has been added.
        aMap.moveCamera(changeCamera)

        aMap.setOnMarkerClickListener(object : AMap.OnMarkerClickListener {
            // marker 对象被点击时回调的接口
            // 返回 true 则表示接口已响应事件，否则返回false
            override fun onMarkerClick(marker: Marker?): Boolean {
                return false
            }
        })

        aMap.setOnInfoWindowClickListener(AMap.OnInfoWindowClickListener { marker ->
        })
    }

    /**
     * 方法必须重写
     */
    override fun onPostResume() {
        super.onPostResume()
        // The MapView's resume is forwarded from onPostResume, which runs after the activity's own
        // resume has completed.
        findViewById<MapView>(R.id.mapView).onResume()
    }

    /**
     * 方法必须重写
     */
    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }

    /**
     * 方法必须重写
     */
    override fun onDestroy() {
        super.onDestroy()
        // Releases the MapView's resources after the activity itself has been destroyed.
        findViewById<MapView>(R.id.mapView).onDestroy()
    }
}
