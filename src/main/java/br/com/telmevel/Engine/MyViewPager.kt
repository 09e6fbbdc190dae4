package br.com.telmevel.Engine

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * Pager das telas do painel. As paginas so mudam pelo menu (setCurrentItem): o pager nao reage a
 * arrasto nem as setas do controle, que ficam com as listas de cada pagina.
 */
class MyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = false

    override fun onTouchEvent(ev: MotionEvent): Boolean = false

    override fun executeKeyEvent(event: KeyEvent): Boolean = false
}
