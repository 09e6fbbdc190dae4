/*
 * Shows a D-pad driven catalog screen: a horizontal row of sub categories above a grid of titles,
 * plus an on-screen keyboard for search. onCreateView finds and wires the views and then calls
 * init_, which reads Helper.fragment_page to choose a section, sets Helper.current_vod_category,
 * builds the row and loads a first grid. A row choice goes through show_sub_category,
 * show_data_of_category, load_vod_data and then categoryAdapter, which picks an Engine query by
 * substring tests on the two ids and puts a Movie_Adapter on channel_rview. serchBT_click switches
 * search mode on and off; while it is on, text changes go through search_query back into
 * load_vod_data with the stored ids. State is shared through Helper fields (this instance as
 * Helper.vod, cached result lists, search flags) and through the companion's static views and
 * flags, and most methods dereference views with !!, so they need onCreateView to have run first.
 */
package br.com.telmevel.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.SparseArray
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.telmevel.Engine.Engine
import br.com.telmevel.Engine.Helper
import br.com.telmevel.New_Dashboard
import br.com.telmevel.R
import br.com.telmevel.core.Adapters.Movie_Adapter
import br.com.telmevel.core.Adapters.New_vod_categoria_adapter
import br.com.telmevel.core.Adapters.SubCategoriaAdapter
import br.com.telmevel.core.Adapters.Vod_categoria_adapter
import br.com.telmevel.core.Utilities.FocusState
import br.com.telmevel.core.Utilities.MarginDecoration
import br.com.telmevel.core.database.database.Data_Filmes
import br.com.telmevel.core.events.SearchFocusKey
import br.com.telmevel.core.events.keyboardOnKey
import br.com.telmevel.core.model.Categoria_Filmes_Model
import br.com.telmevel.core.model.GroupL1
import br.com.telmevel.core.onclick.KeyboardClick
import br.com.telmevel.core.onclick.KeyboardClick2

import io.realm.Case
import io.realm.RealmList
import io.realm.RealmResults

import style.ButtonStyle

/**
 * onCreateView registers the fragment as key, focus or touch listener on vod_menu, group_view,
 * channel_rview, searchBtn and searchET, and each callback tells those views apart by id.
 */
class Fragment_Vod : Fragment(),
    View.OnKeyListener, View.OnFocusChangeListener, View.OnClickListener,
    View.OnTouchListener {
    /**
     * Root of the inflated layout; every view lookup in onCreateView goes through it, and each
     * keyboardOnKey is built on it.
     */
    var fragment_vod_view: View? = null
    var vod_menu: RelativeLayout? = null
    /**
     * True while search mode is open. serchBT_click and the method at the end of the class set it;
     * the text watcher, load_vod_data and show_data_of_category branch on it.
     */
    var isSearching = false
    /**
     * Text last passed to search_query. Only search mode reads it, as the search_vod argument or
     * as a title filter on favorites; closing search through serchBT_click resets it to an empty
     * string.
     */
    var query: String? = null
    var searchET: EditText? = null
    var backspace_btn: ImageButton? = null
    var delete_btn: ImageButton? = null
    /**
     * Set on each load_vod_data call, so search_query can reload the same selection with a new
     * query.
     */
    var last_category_id: String? = null
    var last_sub_category_id: String? = null
    /**
     * Last sub category shown through show_data_of_category outside the search "001" entry.
     * Closing search shows it again, and a restricted "33" is replaced by it.
     */
    var preview_cat = ""

    /**
     * The 49 on-screen keyboard keys; each gets a keyboardOnKey key listener, a KeyboardClick
     * click listener writing into searchET, and the ButtonStyle typeface.
     */
    var button_1: Button? = null
    var button_2: Button? = null
    var button_3: Button? = null
    var button_4: Button? = null
    var button_5: Button? = null
    var button_6: Button? = null
    var button_7: Button? = null
    var button_8: Button? = null
    var button_9: Button? = null
    var button_10: Button? = null
    var button_11: Button? = null
    var button_12: Button? = null
    var button_13: Button? = null
    var button_14: Button? = null
    var button_15: Button? = null
    var button_16: Button? = null
    var button_17: Button? = null
    var button_18: Button? = null
    var button_19: Button? = null
    var button_20: Button? = null
    var button_21: Button? = null
    var button_22: Button? = null
    var button_23: Button? = null
    var button_24: Button? = null
    var button_25: Button? = null
    var button_26: Button? = null
    var button_27: Button? = null
    var button_28: Button? = null
    var button_29: Button? = null
    var button_30: Button? = null
    var button_31: Button? = null
    var button_32: Button? = null
    var button_33: Button? = null
    var button_34: Button? = null
    var button_35: Button? = null
    var button_36: Button? = null
    var button_37: Button? = null
    var button_38: Button? = null
    var button_39: Button? = null
    var button_40: Button? = null
    var button_41: Button? = null
    var button_42: Button? = null
    var button_43: Button? = null
    var button_44: Button? = null
    var button_45: Button? = null
    var button_46: Button? = null
    var button_47: Button? = null
    var button_48: Button? = null
    var button_49: Button? = null
    /**
     * Hidden at start; serchBT_click reads its visibility as the open or closed state of search.
     */
    var keyboard_layout: LinearLayout? = null
    /**
     * Looked up from R.id.backspace_btn2 and given KeyboardClick2 instead of KeyboardClick;
     * delete_btn's left key moves focus here.
     */
    var button_space: ImageButton? = null
    /**
     * Streaming sub categories, taken in subCategoryId from Helper.vod_category_all when it has
     * entries, otherwise from Engine.
     */
    var vod_cat_data: List<Categoria_Filmes_Model>? = null
    /**
     * Series sub categories, filled the same way from Helper.vod_cat_data_series or Engine.
     */
    var vod_cat_data_series: List<Categoria_Filmes_Model>? = null
    /**
     * Adapter currently on the grid. load_vod_data sets this same adapter again when
     * categoryAdapter returns null or when a search id is neither "001" nor "00", so the grid then
     * keeps its previous titles.
     */
    var filmes_adapter: Movie_Adapter? = null
    @JvmField
    var searchBtn: ImageButton? = null
    @JvmField
    var group_view: RecyclerView? = null
    var engine: Engine? = null
    var loading_progress: ProgressBar? = null
    /**
     * Adapter of the sub category row, built by init_ or subCategoryId; it is put back on
     * group_view when search closes, at the end of show_sub_category and in initVod.
     */
    var vod_sub_category_adapter: SubCategoriaAdapter? = null
    /**
     * Put on group_view only by showCategoryMenu.
     */
    var vod_categoria_adapter: Vod_categoria_adapter? = null
    /**
     * Built in onCreateView from the eight named groups.
     */
    var vod_category_adapter: New_vod_categoria_adapter? = null
    /**
     * showCategoryMenu does nothing while this is false.
     */
    var menuVisible = false
    /**
     * Replaced by load_vod_data on every load: six columns normally, four while search results are
     * shown.
     */
    var gridLayoutManager: GridLayoutManager? = null

    /**
     * handler lives in the companion, so each new instance replaces the shared one with a handler
     * on the main looper.
     */
    init {
        handler = Handler(Looper.getMainLooper())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // Inflated with no parent, so the root's layout parameters are not resolved against
        // container and nothing is attached here.
        fragment_vod_view = inflater.inflate(R.layout.fragment_vod, null)
        vod_menu = fragment_vod_view!!.findViewById<RelativeLayout>(R.id.vod_menu)
        vod_menu!!.setOnKeyListener(this)
        // The sub category row scrolls horizontally; the fragment handles its focus and keys.
        group_view = fragment_vod_view!!.findViewById<RecyclerView>(R.id.groupL1_rview)
        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        group_view!!.layoutManager = manager
        group_view!!.onFocusChangeListener = this
        val itemDecoration = MarginDecoration(0, 0, 0, 0)
        channel_rview = fragment_vod_view!!.findViewById<RecyclerView>(R.id.channel_rview)
        // Six columns to start; load_vod_data builds a new manager on each load anyway.
        gridLayoutManager = GridLayoutManager(activity, 6)
        channel_rview!!.layoutManager = gridLayoutManager
        channel_rview!!.addItemDecoration(itemDecoration)
        channel_rview!!.onFocusChangeListener = this
        group_view!!.setOnKeyListener(this)
        loading_progress = fragment_vod_view!!.findViewById<ProgressBar>(R.id.loading_progress)
        // The spinner stays until data is known to be there: it is hidden below when
        // Helper._listar_todos_filmes is non-empty, and in any case by initVod.
        loading_progress!!.visibility = View.VISIBLE
        favorite_hint = fragment_vod_view!!.findViewById<RelativeLayout>(R.id.favorite_hint)
        searchBtn = fragment_vod_view!!.findViewById<ImageButton>(R.id.searchBtn)
        searchBtn!!.setOnKeyListener(this)
        // serchBT_click opens or closes search, then search_query("") reloads the stored ids with
        // an empty query. Opening thus ends with "001" results for an empty query; closing reloads
        // the sub category just restored, so the grid is loaded twice.
        searchBtn!!.setOnClickListener { _: View? ->
            serchBT_click()
            search_query("")
        }
        searchBtn!!.setOnTouchListener(this)

        backspace_btn = fragment_vod_view!!.findViewById(R.id.backspace_btn)
        // Right from backspace goes to the grid and left to delete_btn; other keys return false
        // for default handling. The key is not consumed after focus moves, so the event still goes
        // on to the view.
        backspace_btn!!.setOnKeyListener { _: View?, keyCode: Int, keyEvent: KeyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                val focus: View? = when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> delete_btn
                    KeyEvent.KEYCODE_DPAD_RIGHT -> channel_rview
                    else -> return@setOnKeyListener false
                }
                focus!!.requestFocusFromTouch()
            }
            false
        }
        // Drops the last character whatever the cursor position, for example "matrix" becomes
        // "matri". Empty text is left alone. When this empties the field, the text watcher shows
        // every result again, as opening the search does.
        backspace_btn!!.setOnClickListener {
            if (searchET!!.text.toString().length > 0) {
                searchET!!.setText(
                    searchET!!.text.toString().substring(0, searchET!!.text.toString().length - 1)
                )
            }
        }
        backspace_btn!!.setOnTouchListener(SearchFocusKey())
        // Delete sits between button_space on its left and backspace on its right.
        delete_btn = fragment_vod_view!!.findViewById(R.id.delete_btn)
        delete_btn!!.setOnTouchListener(SearchFocusKey())
        delete_btn!!.setOnKeyListener { _: View?, keyCode: Int, keyEvent: KeyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                val focus: View? = when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> button_space
                    KeyEvent.KEYCODE_DPAD_RIGHT -> backspace_btn
                    else -> return@setOnKeyListener false
                }
                focus!!.requestFocusFromTouch()
            }
            false
        }
        // Clearing while search is open makes the text watcher reload with an empty query.
        delete_btn!!.setOnClickListener {
            searchET!!.setText("")
        }
        searchET = fragment_vod_view!!.findViewById(R.id.searchET)
        // onKey consumes center and left while the field has focus, and a Back release leaves the
        // screen.
        searchET!!.setOnKeyListener(this)
        // Each change during a search reloads the grid with the full new text as the query. An
        // empty change outside a search (closing it clears the text) reloads nothing.
        searchET!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                if (charSequence.isNotEmpty() || isSearching) {
                    search_query(charSequence.toString())
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        keyboard_layout = fragment_vod_view!!.findViewById(R.id.keyboard_layout)
        keyboard_layout!!.visibility = View.GONE
        engine = Engine.getInstance(context)
        // Other code reaches this instance through Helper.vod, so the fragment whose view was
        // created last is the one it calls.
        Helper.vod = this
        var gl1: GroupL1
        // Eight groups whose type is their index, for example "Series" gets 2 and "Animes" 7;
        // these are the numbers categoryAdapter tests in category ids.
        val categories = arrayOf("All", "Filmes", "Series", "Streaming", "Show Live", "Reality Shows", "Novelas", "Animes")
        val groups = SparseArray<GroupL1>()
        for ((index, category) in categories.withIndex()) {
            gl1 = GroupL1()
            gl1.name = category
            gl1.type = index
            groups[index] = gl1
        }
        vod_category_adapter = activity?.let { New_vod_categoria_adapter(groups, it) }
        // An empty list here makes subCategoryId load streaming categories from Engine rather than
        // reuse an older list.
        Helper.vod_category_all = ArrayList()
        // init_ needs engine, group_view, searchBtn, loading_progress, favorite_hint and
        // channel_rview already set, since it loads the first grid at once.
        init_()

        button_space = fragment_vod_view!!.findViewById(R.id.backspace_btn2)
        button_1 = fragment_vod_view!!.findViewById(R.id.button_1)
        button_2 = fragment_vod_view!!.findViewById(R.id.button_2)
        button_3 = fragment_vod_view!!.findViewById(R.id.button_3)
        button_4 = fragment_vod_view!!.findViewById(R.id.button_4)
        button_5 = fragment_vod_view!!.findViewById(R.id.button_5)
        button_6 = fragment_vod_view!!.findViewById(R.id.button_6)
        button_7 = fragment_vod_view!!.findViewById(R.id.button_7)
        button_8 = fragment_vod_view!!.findViewById(R.id.button_8)
        button_9 = fragment_vod_view!!.findViewById(R.id.button_9)
        button_10 = fragment_vod_view!!.findViewById(R.id.button_10)
        button_11 = fragment_vod_view!!.findViewById(R.id.button_11)
        button_12 = fragment_vod_view!!.findViewById(R.id.button_12)
        button_13 = fragment_vod_view!!.findViewById(R.id.button_13)
        button_14 = fragment_vod_view!!.findViewById(R.id.button_14)
        button_15 = fragment_vod_view!!.findViewById(R.id.button_15)
        button_16 = fragment_vod_view!!.findViewById(R.id.button_16)
        button_17 = fragment_vod_view!!.findViewById(R.id.button_17)
        button_18 = fragment_vod_view!!.findViewById(R.id.button_18)
        button_19 = fragment_vod_view!!.findViewById(R.id.button_19)
        button_20 = fragment_vod_view!!.findViewById(R.id.button_20)
        button_21 = fragment_vod_view!!.findViewById(R.id.button_21)
        button_22 = fragment_vod_view!!.findViewById(R.id.button_22)
        button_23 = fragment_vod_view!!.findViewById(R.id.button_23)
        button_24 = fragment_vod_view!!.findViewById(R.id.button_24)
        button_25 = fragment_vod_view!!.findViewById(R.id.button_25)
        button_26 = fragment_vod_view!!.findViewById(R.id.button_26)
        button_27 = fragment_vod_view!!.findViewById(R.id.button_27)
        button_28 = fragment_vod_view!!.findViewById(R.id.button_28)
        button_29 = fragment_vod_view!!.findViewById(R.id.button_29)
        button_30 = fragment_vod_view!!.findViewById(R.id.button_30)
        button_31 = fragment_vod_view!!.findViewById(R.id.button_31)
        button_32 = fragment_vod_view!!.findViewById(R.id.button_32)
        button_33 = fragment_vod_view!!.findViewById(R.id.button_33)
        button_34 = fragment_vod_view!!.findViewById(R.id.button_34)
        button_35 = fragment_vod_view!!.findViewById(R.id.button_35)
        button_36 = fragment_vod_view!!.findViewById(R.id.button_36)
        button_37 = fragment_vod_view!!.findViewById(R.id.button_37)
        button_38 = fragment_vod_view!!.findViewById(R.id.button_38)
        button_39 = fragment_vod_view!!.findViewById(R.id.button_39)
        button_40 = fragment_vod_view!!.findViewById(R.id.button_40)
        button_41 = fragment_vod_view!!.findViewById(R.id.button_41)
        button_42 = fragment_vod_view!!.findViewById(R.id.button_42)
        button_43 = fragment_vod_view!!.findViewById(R.id.button_43)
        button_44 = fragment_vod_view!!.findViewById(R.id.button_44)
        button_45 = fragment_vod_view!!.findViewById(R.id.button_45)
        button_46 = fragment_vod_view!!.findViewById(R.id.button_46)
        button_47 = fragment_vod_view!!.findViewById(R.id.button_47)
        button_48 = fragment_vod_view!!.findViewById(R.id.button_48)
        button_49 = fragment_vod_view!!.findViewById(R.id.button_49)
        // Stored in Helper so code outside this fragment can focus the first key.
        Helper.buttonToFocusOn = button_1

        // Each key, and button_space below, gets its own keyboardOnKey built on the root view.
        button_1!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_2!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_3!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_4!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_5!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_6!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_7!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_8!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_9!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_10!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_11!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_12!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_13!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_14!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_15!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_16!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_17!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_18!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_19!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_20!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_21!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_22!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_23!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_24!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_25!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_26!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_27!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_28!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_29!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_30!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_31!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_32!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_33!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_34!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_35!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_36!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_37!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_38!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_39!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_40!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_41!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_42!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_43!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_44!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_45!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_46!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_47!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_48!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_49!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        button_space!!.setOnKeyListener(keyboardOnKey(fragment_vod_view!!))
        // Keys type into searchET, and while search is open each change reaches search_query
        // through the text watcher.
        button_space!!.setOnClickListener(KeyboardClick2(searchET!!))
        button_1!!.setOnClickListener(KeyboardClick(searchET!!))
        button_2!!.setOnClickListener(KeyboardClick(searchET!!))
        button_3!!.setOnClickListener(KeyboardClick(searchET!!))
        button_4!!.setOnClickListener(KeyboardClick(searchET!!))
        button_5!!.setOnClickListener(KeyboardClick(searchET!!))
        button_6!!.setOnClickListener(KeyboardClick(searchET!!))
        button_7!!.setOnClickListener(KeyboardClick(searchET!!))
        button_8!!.setOnClickListener(KeyboardClick(searchET!!))
        button_9!!.setOnClickListener(KeyboardClick(searchET!!))
        button_10!!.setOnClickListener(KeyboardClick(searchET!!))
        button_11!!.setOnClickListener(KeyboardClick(searchET!!))
        button_12!!.setOnClickListener(KeyboardClick(searchET!!))
        button_13!!.setOnClickListener(KeyboardClick(searchET!!))
        button_14!!.setOnClickListener(KeyboardClick(searchET!!))
        button_15!!.setOnClickListener(KeyboardClick(searchET!!))
        button_16!!.setOnClickListener(KeyboardClick(searchET!!))
        button_17!!.setOnClickListener(KeyboardClick(searchET!!))
        button_18!!.setOnClickListener(KeyboardClick(searchET!!))
        button_19!!.setOnClickListener(KeyboardClick(searchET!!))
        button_20!!.setOnClickListener(KeyboardClick(searchET!!))
        button_21!!.setOnClickListener(KeyboardClick(searchET!!))
        button_22!!.setOnClickListener(KeyboardClick(searchET!!))
        button_23!!.setOnClickListener(KeyboardClick(searchET!!))
        button_24!!.setOnClickListener(KeyboardClick(searchET!!))
        button_25!!.setOnClickListener(KeyboardClick(searchET!!))
        button_26!!.setOnClickListener(KeyboardClick(searchET!!))
        button_27!!.setOnClickListener(KeyboardClick(searchET!!))
        button_28!!.setOnClickListener(KeyboardClick(searchET!!))
        button_29!!.setOnClickListener(KeyboardClick(searchET!!))
        button_30!!.setOnClickListener(KeyboardClick(searchET!!))
        button_31!!.setOnClickListener(KeyboardClick(searchET!!))
        button_32!!.setOnClickListener(KeyboardClick(searchET!!))
        button_33!!.setOnClickListener(KeyboardClick(searchET!!))
        button_34!!.setOnClickListener(KeyboardClick(searchET!!))
        button_35!!.setOnClickListener(KeyboardClick(searchET!!))
        button_36!!.setOnClickListener(KeyboardClick(searchET!!))
        button_37!!.setOnClickListener(KeyboardClick(searchET!!))
        button_38!!.setOnClickListener(KeyboardClick(searchET!!))
        button_39!!.setOnClickListener(KeyboardClick(searchET!!))
        button_40!!.setOnClickListener(KeyboardClick(searchET!!))
        button_41!!.setOnClickListener(KeyboardClick(searchET!!))
        button_42!!.setOnClickListener(KeyboardClick(searchET!!))
        button_43!!.setOnClickListener(KeyboardClick(searchET!!))
        button_44!!.setOnClickListener(KeyboardClick(searchET!!))
        button_45!!.setOnClickListener(KeyboardClick(searchET!!))
        button_46!!.setOnClickListener(KeyboardClick(searchET!!))
        button_47!!.setOnClickListener(KeyboardClick(searchET!!))
        button_48!!.setOnClickListener(KeyboardClick(searchET!!))
        button_49!!.setOnClickListener(KeyboardClick(searchET!!))

        ButtonStyle.setTypeface(button_1)
        ButtonStyle.setTypeface(button_2)
        ButtonStyle.setTypeface(button_3)
        ButtonStyle.setTypeface(button_4)
        ButtonStyle.setTypeface(button_5)
        ButtonStyle.setTypeface(button_6)
        ButtonStyle.setTypeface(button_7)
        ButtonStyle.setTypeface(button_8)
        ButtonStyle.setTypeface(button_9)
        ButtonStyle.setTypeface(button_10)
        ButtonStyle.setTypeface(button_11)
        ButtonStyle.setTypeface(button_12)
        ButtonStyle.setTypeface(button_13)
        ButtonStyle.setTypeface(button_14)
        ButtonStyle.setTypeface(button_15)
        ButtonStyle.setTypeface(button_16)
        ButtonStyle.setTypeface(button_17)
        ButtonStyle.setTypeface(button_18)
        ButtonStyle.setTypeface(button_19)
        ButtonStyle.setTypeface(button_20)
        ButtonStyle.setTypeface(button_21)
        ButtonStyle.setTypeface(button_22)
        ButtonStyle.setTypeface(button_23)
        ButtonStyle.setTypeface(button_24)
        ButtonStyle.setTypeface(button_25)
        ButtonStyle.setTypeface(button_26)
        ButtonStyle.setTypeface(button_27)
        ButtonStyle.setTypeface(button_28)
        ButtonStyle.setTypeface(button_29)
        ButtonStyle.setTypeface(button_30)
        ButtonStyle.setTypeface(button_31)
        ButtonStyle.setTypeface(button_32)
        ButtonStyle.setTypeface(button_33)
        ButtonStyle.setTypeface(button_34)
        ButtonStyle.setTypeface(button_35)
        ButtonStyle.setTypeface(button_36)
        ButtonStyle.setTypeface(button_37)
        ButtonStyle.setTypeface(button_38)
        ButtonStyle.setTypeface(button_39)
        ButtonStyle.setTypeface(button_40)
        ButtonStyle.setTypeface(button_41)
        ButtonStyle.setTypeface(button_42)
        ButtonStyle.setTypeface(button_43)
        ButtonStyle.setTypeface(button_44)
        ButtonStyle.setTypeface(button_45)
        ButtonStyle.setTypeface(button_46)
        ButtonStyle.setTypeface(button_47)
        ButtonStyle.setTypeface(button_48)
        ButtonStyle.setTypeface(button_49)

        // Same check as at the end of init_: with the movie list already loaded, the spinner goes
        // away.
        val list = Helper._listar_todos_filmes
        if (list != null && list.size > 0) {
            loading_progress!!.visibility = View.GONE
        }

        Helper.default_submenu?.isSelected = true

        // Start with focus on the sub category row rather than on the search button.
        searchBtn!!.clearFocus()
        group_view!!.requestFocus()
        group_view!!.requestFocusFromTouch()
        return fragment_vod_view
    }

    fun init_() {
        when {
            Helper.fragment_page == "vod" -> {
                Helper.current_vod_category = "0"
                vod_sub_category_adapter = SubCategoriaAdapter(
                    Helper._listar_todas_categoria_filmes as List<Categoria_Filmes_Model?>,
                    requireActivity().applicationContext
                )
                load_vod_data("0", "Todos")
            }
            Helper.fragment_page == "show" -> {
                Helper.current_vod_category = "4"
                // Row entries exist only in memory; category_id "00" is what the favorites
                // branches of categoryAdapter match.
                val categories = RealmList<Categoria_Filmes_Model>()
                var category = Categoria_Filmes_Model()
                category.id = "9999"
                category.category_id = "00"
                category.category_name = "Favoritos"
                categories.add(category)
                category = Categoria_Filmes_Model()
                category.id = "99991"
                category.category_id = "01"
                category.category_name = "Todos"
                categories.add(category)
                vod_sub_category_adapter = SubCategoriaAdapter(categories, requireActivity().applicationContext)
                load_vod_data("4", "01")
                // The no-argument Handler uses the main thread's looper here, so this runs 100 ms
                // later, after the adapter and focus set at the end of this method.
                Handler().postDelayed({
                    // a simulated right press moves the selection into the category list
                    group_view!!.requestFocusFromTouch()
                    val event = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)
                    group_view!!.dispatchKeyEvent(event)
                }, 100)
            }
            Helper.fragment_page == "novela" -> {
                Helper.current_vod_category = "6"
                val categories = RealmList<Categoria_Filmes_Model>()
                var category = Categoria_Filmes_Model()
                category.id = "9999"
                category.category_id = "00"
                category.category_name = "Favoritos"
                categories.add(category)
                category = Categoria_Filmes_Model()
                category.id = "99991"
                category.category_id = "01"
                category.category_name = "Todas"
                categories.add(category)
                vod_sub_category_adapter = SubCategoriaAdapter(categories, requireActivity().applicationContext)
                load_vod_data("6", "00")
            }
            Helper.fragment_page == "anime" -> {
                Helper.current_vod_category = "7"
                val categories = RealmList<Categoria_Filmes_Model>()
                var category = Categoria_Filmes_Model()
                category.id = "9999"
                category.category_id = "00"
                category.category_name = "Favoritos"
                categories.add(category)
                category = Categoria_Filmes_Model()
                category.id = "99991"
                category.category_id = "01"
                category.category_name = "Todos"
                categories.add(category)
                vod_sub_category_adapter = SubCategoriaAdapter(categories, requireActivity().applicationContext)
                load_vod_data("7", "00")
            }
            Helper.fragment_page == "serie" -> {
                Helper.current_vod_category = "3"
                val categories = RealmList<Categoria_Filmes_Model>()
                var category = Categoria_Filmes_Model()
                category.id = "9999"
                category.category_id = "00"
                category.category_name = "Favoritos"
                categories.add(category)
                // Each desmembramento item becomes a row entry whose category_id is its name; with
                // section "3", picking one loads series for that name through categoryAdapter's
                // streaming branch.
                for (desmembramento in engine!!.desmembramento) {
                    category = Categoria_Filmes_Model()
                    category.id = "" + desmembramento.id
                    category.category_id = desmembramento.name
                    category.category_name = desmembramento.name
                    categories.add(category)
                }
                vod_sub_category_adapter = SubCategoriaAdapter(categories, requireActivity().applicationContext)
                load_vod_data("3", "Todos")
            }
            Helper.fragment_page == "reality" -> {
                Helper.current_vod_category = "5"
                val categories = RealmList<Categoria_Filmes_Model>()
                var category = Categoria_Filmes_Model()
                category.id = "9999"
                category.category_id = "00"
                category.category_name = "Favoritos"
                categories.add(category)
                category = Categoria_Filmes_Model()
                category.id = "99991"
                category.category_id = "01"
                category.category_name = "Todos"
                categories.add(category)
                vod_sub_category_adapter = SubCategoriaAdapter(categories, requireActivity().applicationContext)
                load_vod_data("5", "00")
            }
        }
        // Every call ends with the same spinner, selection and focus handling as onCreateView.
        val list = Helper._listar_todos_filmes
        if (list != null && list.size > 0) {
            loading_progress!!.visibility = View.GONE
        }
        Helper.default_submenu?.isSelected = true
        // The row gets its adapter only here, after the branch above built it.
        group_view!!.adapter = vod_sub_category_adapter
        searchBtn!!.clearFocus()
        group_view!!.requestFocus()
        group_view!!.requestFocusFromTouch()
    }

    /**
     * Stores the ids for later search_query calls, puts a fresh six-column manager on the grid and
     * builds the grid adapter. In search mode only "001" (search_vod with the query) and "00"
     * (favorites) build anything, and the grid switches to four columns; otherwise categoryAdapter
     * chooses, and a null from it keeps the current adapter. Any exception, such as a null view or
     * id, is printed, and the grid keeps whatever was set before the failing step.
     */
    fun load_vod_data(last_category_id: String?, last_sub_category_id: String?) {
        try {
            this.last_category_id = last_category_id
            this.last_sub_category_id = last_sub_category_id
            // A new manager starts from the first row, so the previous scroll position is not
            // kept.
            gridLayoutManager = GridLayoutManager(activity, 6)
            channel_rview!!.layoutManager = gridLayoutManager
            if (isSearching) {
                if (last_sub_category_id == "001") {
                    val data = engine!!.search_vod(query)
                    favorite_hint!!.visibility = View.GONE
                    filmes_adapter = Movie_Adapter(
                        data,
                        context, 30
                    )
                } else if (last_sub_category_id == "00") {
                    // The hint is decided before filtering, so it tells whether any favorites
                    // exist, not whether any match the query.
                    var data: RealmResults<Data_Filmes>? = engine!!.get_favoritos()
                    if (data!!.size > 0) {
                        favorite_hint!!.visibility = View.GONE
                    } else {
                        favorite_hint!!.visibility = View.VISIBLE
                    }
                    if (query != null && query!!.isNotEmpty()) {
                        // Realm filter on the title field ignoring case: with query "mat", a
                        // favorite titled "The Matrix" stays.
                        data = data.where().contains("title", query!!, Case.INSENSITIVE).findAll()
                    }
                    filmes_adapter = Movie_Adapter(
                        data,
                        context, 30
                    )
                }
                // Search results use four columns instead of six.
                gridLayoutManager = GridLayoutManager(activity, 4)
                channel_rview!!.layoutManager = gridLayoutManager
            } else {
                // A null section id throws here and ends in the catch below with the grid adapter
                // unchanged.
                val adapter = categoryAdapter(last_category_id!!, last_sub_category_id)
                if (adapter != null) {
                    filmes_adapter = adapter
                }
            }
            channel_rview!!.adapter = filmes_adapter
            // onKey blocks moving down from the row while the grid is GONE, so showing it here
            // lets that move through.
            if (channel_rview!!.visibility == View.GONE) {
                channel_rview!!.visibility = View.VISIBLE
            }
            // Without an item animator, swapping adapters runs no change animation.
            channel_rview!!.itemAnimator = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Picks the grid's data for a section id and a sub category id. Branches use contains, not
     * equality, and are checked top to bottom: "0" with "00" gives favorites, "0" with "33" calls
     * getVod_byCategory("33"), "2" with "B" calls get_series_by_letter("B"). Lists for all series,
     * all streamings, Show Live, Reality, Novelas and Animes are loaded once into Helper fields
     * and reused while non-null. A null sub id throws once a category test passes and reaches !!;
     * a pair no branch matches, such as "2" with "00", gets an adapter over null results.
     */
    private fun categoryAdapter(category_id: String, sub_category_id: String?): Movie_Adapter? {
        if (category_id.contains("0") && sub_category_id!!.contains("00")
            || category_id.contains("1") && sub_category_id!!.contains("00")
        ) {
            // Clearing the cache first makes the check below fall to get_favoritos on each call,
            // and the fresh results are stored back in Helper.dataFavoritos.
            if (Helper.dataFavoritos != null) {
                Helper.dataFavoritos = null
            }
            val data = if (Helper.dataFavoritos != null && Helper.dataFavoritos!!.size > 0) {
                Helper.dataFavoritos
            } else {
                val list = engine!!.get_favoritos()
                Helper.dataFavoritos = list
                list
            }
            // favorite_hint shows only when there are no favorites.
            if (data!!.size > 0) {
                favorite_hint!!.visibility = View.GONE
            } else {
                favorite_hint!!.visibility = View.VISIBLE
            }
            return Movie_Adapter(data, context, 30)
        } else if (category_id.contains("0") && !sub_category_id!!.contains("00")
            || category_id.contains("1") && !sub_category_id!!.contains("00")
        ) {
            // The sub category id itself is the argument to getVod_byCategory.
            val filmes_vods = engine!!.getVod_byCategory(sub_category_id!!)
            return Movie_Adapter(filmes_vods, context, 30)
        } else if (category_id.contains("2") && !sub_category_id!!.contains("00")) {
            return if (sub_category_id.contains("Todos")) {
                var data = Helper.dataSeries
                if (data == null) {
                    data = engine!!.get_all_series("Todos")
                    Helper.dataSeries = data
                }
                Movie_Adapter(data, context, 30)
            } else if (sub_category_id.length == 1) {
                val series_by_letter = engine!!.get_series_by_letter(sub_category_id)
                Movie_Adapter(series_by_letter, context, 30)
            } else {
                null
            }
        } else if (category_id.contains("3") && !sub_category_id!!.contains("00")) {
            return if (sub_category_id.contains("Todos")) {
                var data = Helper.dataStreaming
                if (data == null) {
                    data = engine!!.get_streamings()
                    Helper.dataStreaming = data
                }
                Movie_Adapter(data, context, 30)
            } else {
                val serie = engine!!.get_serie_by_streaming(sub_category_id)
                Movie_Adapter(serie, context, 30)
            }
        } else if (category_id.contains("3") && sub_category_id!!.contains("00")
            || category_id.contains("7") && sub_category_id!!.contains("00")
            || category_id.contains("4") && sub_category_id!!.contains("00")
            || category_id.contains("6") && sub_category_id!!.contains("00")
            || category_id.contains("5") && sub_category_id!!.contains("00")
        ) {
            // Favorites for sections 3 to 7 come from get_all_series("Favoritos") on every call,
            // with no cache.
            val data = engine!!.get_all_series("Favoritos")
            favorite_hint!!.visibility = if (data.size > 0) View.GONE else View.VISIBLE
            return Movie_Adapter(data, context, 30)
        } else if (category_id.contains("4") && !sub_category_id!!.contains("00")) {
            // Show Live, Reality Shows, Novelas and Animes look at the sub id only for the "00"
            // test and otherwise show their full list.
            var data = Helper.dataShowLive
            if (data == null) {
                data = engine!!.get_show()
                Helper.dataShowLive = data
            }
            return Movie_Adapter(data, context, 30)
        } else if (category_id.contains("5") && !sub_category_id!!.contains("00")) {
            var data = Helper.dataReality
            if (data == null) {
                data = engine!!.get_reality()
                Helper.dataReality = data
            }
            return Movie_Adapter(data, context, 30)
        } else if (category_id.contains("6") && !sub_category_id!!.contains("00")) {
            var data = Helper.dataNovela
            if (data == null) {
                data = engine!!.get_novela()
                Helper.dataNovela = data
            }
            return Movie_Adapter(data, context, 30)
        } else if (category_id.contains("7") && !sub_category_id!!.contains("00")) {
            var data = Helper.dataDesenho
            if (data == null) {
                data = engine!!.get_desenhos()
                Helper.dataDesenho = data
            }
            return Movie_Adapter(data, context, 30)
        }
        // Fallback when no branch matched.
        val static_default_movies: RealmResults<Data_Filmes>? = null
        return Movie_Adapter(static_default_movies, context, 30)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so the views and vod_sub_category_adapter that initVod uses are
        // already set.
        initVod()
    }

    /**
     * Tells clicked views apart by id. Backspace here deletes the character before the cursor,
     * unlike the lambda in onCreateView that drops the last one: "matrix" with the cursor after
     * "mat" becomes "marix", and a cursor at the start changes nothing. Delete clears the field.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id != searchBtn!!.id) {
            if (id == backspace_btn!!.id) {
                if (searchET != null && searchET!!.length() > 0) {
                    if (searchET!!.selectionStart > 0) {
                        searchET!!.text.delete(searchET!!.selectionStart - 1, searchET!!.selectionStart)
                    }
                }
            } else if (id == delete_btn!!.id) {
                searchET!!.setText("")
            } else if (id == group_view!!.id) {
            }
        }
    }

    /**
     * Whenever the row gains focus it asks for focus again, also through requestFocusFromTouch,
     * which first leaves touch mode if the window is in it.
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val id = v.id
        if (hasFocus && id == group_view!!.id) {
            group_view!!.requestFocus()
            group_view!!.requestFocusFromTouch()
            return
        }
        if (hasFocus && id == channel_rview!!.id) {
        }
    }

    /**
     * A Back release on any view this listens to returns to the dashboard's main screen and is
     * consumed. Other keys count only on their first down event (repeat count 0), so holding a key
     * does not repeat these actions; anything not handled returns false for default handling.
     */
    override fun onKey(v: View, key_code: Int, event: KeyEvent): Boolean {
        val id = v.id
        val action_down = event.repeatCount == 0 && event.action == KeyEvent.ACTION_DOWN
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_BACK) {
            New_Dashboard.newDashboard!!.back_to_main()
            return true
        }
        if (action_down) {
            // Right on the search button first moves focus to the row; the branch below then also
            // clears the button's focus and consumes the key.
            if (id == searchBtn!!.id && key_code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                group_view!!.requestFocus()
                group_view!!.requestFocusFromTouch()
            }
            if (id == group_view!!.id) {
                // Down from the row is swallowed while the grid is hidden, so focus stays on the
                // row.
                if (key_code == KeyEvent.KEYCODE_DPAD_DOWN && channel_rview!!.visibility == View.GONE) {
                    return true
                }
            } else if (id == searchBtn!!.id) {
                // Left from the search button resets the shared categoryState to INSTANCE and
                // consumes the key.
                if (key_code == KeyEvent.KEYCODE_DPAD_LEFT) {
                    categoryState = FocusState.Target.INSTANCE
                    allowsBack()
                    return true
                }
                if (key_code == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    searchBtn!!.clearFocus()
                    return true
                }
                // Center flips keyboardOpen and then opens or closes search; unlike the click
                // listener, this path does not itself call search_query("").
                if (key_code == KeyEvent.KEYCODE_DPAD_CENTER) {
                    toggleSearchKeyboard()
                    serchBT_click()
                    return true
                }
            } else if (id == searchET!!.id) {
                // In the text field, center and left are consumed, so left cannot move focus out
                // of it.
                if (key_code == KeyEvent.KEYCODE_DPAD_CENTER) {
                    return true
                } else if (key_code == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true
                }
            } else if (id == backspace_btn!!.id) {
            } else if (id == delete_btn!!.id) {
            }
        }
        return false
    }

    /**
     * Hides the dashboard's mainLayout while Helper.current_screen is "vod" and shows it
     * otherwise; a missing dashboard or layout throws and is ignored.
     */
    override fun onStart() {
        super.onStart()
        try {
            if (Helper.current_screen == "vod") {
                New_Dashboard.newDashboard!!.mainLayout!!.visibility = View.GONE
            } else {
                New_Dashboard.newDashboard!!.mainLayout!!.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Shows mainLayout again whenever this fragment stops; failures are ignored.
     */
    override fun onStop() {
        super.onStop()
        try {
            New_Dashboard.newDashboard!!.mainLayout!!.visibility = View.VISIBLE
        } catch (e: Exception) {
        }
    }

    /**
     * Returning false leaves each touch to the view's own handling.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return false
    }

    /**
     * Keeps the ids from the last load, so only the query changes; with search closed the query is
     * stored but load_vod_data does not read it.
     */
    fun search_query(query: String?) {
        this.query = query
        load_vod_data(last_category_id, last_sub_category_id)
    }

    /**
     * Categoria_Filmes_Adapter's entry (through Helper.vod): shows a movie category in the grid.
     */
    fun getMovieList(category_id: String?, category_name: String?, query: String?) {
        // Only category_id is used: it goes in as the sub id of section "0", so "00" gives
        // favorites and any other id goes to getVod_byCategory.
        load_vod_data("0", category_id)
    }

    /**
     * Categoria_Streaming_Adapter's entry (through Helper.vod): shows a streaming group's series.
     */
    fun getSerieList(name: String?, key: String?) {
        load_vod_data("3", name)
    }

    /**
     * Toggles search mode, using the keyboard's visibility as the state. Opening shows a single
     * "Results" row entry with id "001", sends down-navigation from the row to the first key and
     * loads search results for the current query. Closing restores the saved sub category row,
     * clears the text and shows again the sub category shown before the search (preview_cat).
     */
    fun serchBT_click() {
        if (keyboard_layout!!.visibility == View.GONE) {
            keyboard_layout!!.visibility = View.VISIBLE
            engine!!._initialize_vod(object : View.OnClickListener {
                override fun onClick(v: View) {
                }
            })
            var gl1: GroupL1
            val categories = arrayOf("All")
            val groups = SparseArray<GroupL1>()
            for ((index, category) in categories.withIndex()) {
                gl1 = GroupL1()
                gl1.name = category
                gl1.type = index
                groups[index] = gl1
            }
            isSearching = true
            searchBtn!!.setImageResource(R.mipmap.search_return)
            // The Helper copy makes the open search visible to code outside this fragment.
            Helper.isSearching = true
            val categories1 = ArrayList<Categoria_Filmes_Model>()
            val category = Categoria_Filmes_Model()
            category.category_id = "001"
            category.category_name = "Results"
            categories1.add(category)
            // A one-entry row whose id "001" is the one load_vod_data maps to search_vod.
            val adapter = SubCategoriaAdapter(categories1, requireActivity().applicationContext)
            group_view!!.adapter = adapter
            // Down from the row now goes to the first keyboard key instead of the grid.
            group_view!!.nextFocusDownId = R.id.button_1
            // With isSearching already true, "001" leaves preview_cat unchanged, so it still holds
            // the sub category to restore.
            show_data_of_category("001")
            favorite_hint!!.visibility = View.GONE
            // Focus goes to the search button, now showing the return icon, so a second press
            // there closes search.
            searchBtn!!.requestFocus()
            searchBtn!!.requestFocusFromTouch()
        } else {
            keyboard_layout!!.visibility = View.GONE
            var gl1: GroupL1
            val categories = arrayOf("All", "Filmes", "Series", "Streaming", "Show Live", "Reality Shows", "Novelas", "Animes")
            val groups = SparseArray<GroupL1>()
            // Down from the row goes back to the grid.
            group_view!!.nextFocusDownId = R.id.channel_rview
            Helper.isSearching = false
            searchBtn!!.setImageResource(R.mipmap.search_icon)
            isSearching = false
            categories.withIndex().forEach {
                gl1 = GroupL1()
                gl1.name = it.value
                gl1.type = it.index
                groups[it.index] = gl1
            }
            // Back to six columns before the restored sub category loads.
            gridLayoutManager = GridLayoutManager(activity, 6)
            channel_rview!!.layoutManager = gridLayoutManager
            // Empty text does not trigger a search, because the text watcher skips empty text once
            // isSearching is false. The query is cleared here and the section's sub category from
            // before the search is shown again.
            searchET!!.setText("")
            query = ""
            // The section's own row comes back in place of the single Results entry.
            group_view!!.adapter = vod_sub_category_adapter
            show_data_of_category(preview_cat)
        }
    }

    /**
     * Loads a sub category of the current section and records it in preview_cat, except the search
     * "001" entry while searching. Id "33" follows Helper.adult_movie_restriction: when it is
     * true, preview_cat is loaded instead, for example "12" if that was shown last; when false,
     * "33" loads and the flag is then set to true, so the next "33" is redirected. Neither case
     * updates preview_cat. Favorites "00" leave favorite_hint to categoryAdapter, which sets it
     * for them.
     */
    fun show_data_of_category(sub_category_id: String) {
        var sub_category_id = sub_category_id
        if (!isSearching || sub_category_id != "001") {
            if (sub_category_id != "00") {
                favorite_hint!!.visibility = View.GONE
                if (sub_category_id == "33" && Helper.adult_movie_restriction) {
                    sub_category_id = preview_cat
                    load_vod_data(Helper.current_vod_category, sub_category_id)
                    Helper.adult_movie_restriction = true
                    return
                } else if (sub_category_id == "33" && !Helper.adult_movie_restriction) {
                    load_vod_data(Helper.current_vod_category, sub_category_id)
                    Helper.adult_movie_restriction = true
                    return
                }
            }
            preview_cat = sub_category_id
        }
        load_vod_data(Helper.current_vod_category, sub_category_id)
    }

    /**
     * Switches to a section: stores its id in Helper.current_vod_category, lets subCategoryId
     * rebuild the row adapter and pick its first entry, and loads that entry. Errors while loading
     * are ignored, and the new row adapter is put on group_view either way. For "2", the row lists
     * series categories and the first one's category_id is loaded.
     */
    fun show_sub_category(category_id: String) {
        Helper.current_vod_category = category_id
        val c_id = subCategoryId(category_id)
        try {
            if (c_id != null) show_data_of_category(c_id)
        } catch (ignored: Exception) {
        }
        group_view!!.adapter = vod_sub_category_adapter
    }

    /**
     * Builds vod_sub_category_adapter for a section and returns the category_id of its first
     * entry, or null. Tests use contains, in order, so "0" and "1" both take the movie categories
     * from Helper. An empty list makes the [0] lookup throw, which is caught, and null is
     * returned, so show_sub_category loads nothing.
     */
    private fun subCategoryId(category_id: String): String? {
        if (category_id.contains("0") || category_id.contains("1")) {
            val data = Helper._listar_todas_categoria_filmes as List<Categoria_Filmes_Model?>
            vod_sub_category_adapter = SubCategoriaAdapter(
                data, requireActivity().applicationContext
            )
            try {
                return Helper._listar_todas_categoria_filmes[0].category_id
            } catch (e: Exception) {
            }
        } else if (category_id.contains("2")) {
            // Reuses Helper.vod_cat_data_series when it has entries, otherwise asks Engine.
            vod_cat_data_series = if (Helper.vod_cat_data_series.size > 0) {
                Helper.vod_cat_data_series
            } else {
                engine!!.get_categoria_series()
            }
            vod_sub_category_adapter = SubCategoriaAdapter(
                vod_cat_data_series!!, requireActivity().applicationContext
            )
            try {
                return vod_cat_data_series!![0].category_id
            } catch (e: Exception) {
            }
        } else if (category_id.contains("3")) {
            // Helper.vod_category_all is emptied in onCreateView, so after a new view this asks
            // Engine unless the list has been refilled.
            vod_cat_data = if (Helper.vod_category_all.size > 0) {
                Helper.vod_category_all
            } else {
                engine!!.get_categoria_streaming()
            }
            vod_sub_category_adapter = SubCategoriaAdapter(
                vod_cat_data!!, requireActivity().applicationContext
            )
            try {
                return vod_cat_data!![0].category_id
            } catch (e: Exception) {
            }
        } else if (category_id.contains("4") || category_id.contains("5")
            || category_id.contains("6") || category_id.contains("7")
        ) {
            // Sections 4 to 7 get a single "Todas" entry; it does not contain "00", so
            // categoryAdapter shows the section's full list, for example "5" with "Todas" loads
            // get_reality.
            val categories = ArrayList<Categoria_Filmes_Model>()
            val category = Categoria_Filmes_Model()
            category.category_id = "Todas"
            category.category_name = "Todas"
            categories.add(category)
            vod_sub_category_adapter = SubCategoriaAdapter(categories, requireActivity().applicationContext)
            try {
                return categories[0].category_id
            } catch (e: Exception) {
            }
        }
        return null
    }

    /**
     * Hides the spinner and puts the row adapter on group_view. When Helper.already_started is
     * set, it shows favorites ("00") of the current section and clears the flag, so this happens
     * once until the flag is set again. Called on the main thread, runOnUiThread runs the block at
     * once, replacing the grid init_ loaded.
     */
    fun initVod() {
        loading_progress!!.visibility = View.GONE
        group_view!!.adapter = vod_sub_category_adapter
        if (Helper.already_started) {
            requireActivity().runOnUiThread {
                show_data_of_category("00")
            }
            Helper.already_started = false
        }
    }

    /**
     * Always returns true; callers in this class do not use the result.
     */
    fun allowsBack(): Boolean {
        return true
    }

    /**
     * Acts only while menuVisible is true: shows the keyboard again if keyboardOpen is set, sets
     * six columns on the current grid manager, hides a visible spinner, puts vod_categoria_adapter
     * on the row and makes the row visible.
     */
    fun showCategoryMenu() {
        if (this.menuVisible) {
            if (keyboardOpen) {
                keyboard_layout!!.visibility = View.VISIBLE
            }
            gridLayoutManager!!.spanCount = 6
            if (group_view != null) {
                if (loading_progress != null && loading_progress!!.visibility == View.VISIBLE) {
                    loading_progress!!.visibility = View.GONE
                }
                group_view!!.adapter = vod_categoria_adapter
                if (group_view!!.visibility == View.GONE) {
                    group_view!!.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Flips the shared keyboardOpen flag and the search icon. This flag is separate from the
     * keyboard_layout visibility that serchBT_click reads; when both run on a center press, the
     * icon serchBT_click sets afterwards is the one that stays.
     */
    fun toggleSearchKeyboard() {
        if (!keyboardOpen) {
            keyboardOpen = true
            searchBtn!!.setImageResource(R.mipmap.search_return)
            showCategoryMenu()
        } else {
            keyboardOpen = false
            searchBtn!!.setImageResource(R.mipmap.search_icon)
            showCategoryMenu()
            allowsBack()
        }
    }

    /**
     * Turns search mode off without touching the text or the grid data: hides the keyboard, clears
     * both search flags, restores the icon, the down target, a six-column manager and the
     * section's row. The query stays stored, but load_vod_data ignores it once isSearching is
     * false. Exceptions are ignored.
     */
    fun fix() {
        try {
            keyboard_layout!!.visibility = View.GONE
            var gl1: GroupL1
            val vod_categories = arrayOf("All", "Filmes", "Series", "Streaming", "Show Live", "Reality Shows", "Novelas", "Animes")
            val groups = SparseArray<GroupL1>()
            group_view!!.nextFocusDownId = R.id.channel_rview

            Helper.isSearching = false
            searchBtn!!.setImageResource(R.mipmap.search_icon)
            isSearching = false
            for (i in vod_categories.indices) {
                gl1 = GroupL1()
                gl1.name = vod_categories[i]
                gl1.type = i
                groups[i] = gl1
            }
            gridLayoutManager = GridLayoutManager(activity, 6)
            channel_rview!!.layoutManager = gridLayoutManager
            group_view!!.adapter = vod_sub_category_adapter
        } catch (ignored: Exception) {
        }
    }

    /**
     * Members here are shared by every instance and set by the newest one: channel_rview and
     * favorite_hint in onCreateView, handler in the init block.
     */
    companion object {
        @JvmField
        var channel_rview: RecyclerView? = null
        var favorite_hint: RelativeLayout? = null
        /**
         * Flipped by toggleSearchKeyboard and read by showCategoryMenu.
         */
        var keyboardOpen = false
        lateinit var handler: Handler
        @JvmField
        var categoryState: FocusState.Target = FocusState.Target.INSTANCE
    }
}
