/*
 * Shows an AchievementGroup as a card with one inflated row per holder, each with the
 * achievement's name, requirement, icon and an optional tip. setGroup stores the group and the
 * expanded ids, then render reconciles the row count and rebinds every row. updateExpandedIds and
 * refreshTips later refresh only icons or event times and assume render has already built the
 * rows. Ids in expandedIds show a green tick instead of the remote icon. Taps on an icon or title
 * reach the ItemSelectionListener through one shared ItemClickListener, while the expand button
 * toggles a row's requirement text locally.
 */
package de.garrodex.gw2workbench.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.card.MaterialCardView
import de.garrodex.gw2workbench.R
import de.garrodex.gw2workbench.model.Achievement
import de.garrodex.gw2workbench.model.ApiUrls
import de.garrodex.gw2workbench.model2.AchievementGroup
import de.garrodex.gw2workbench.tip.EventRefTip

class DailyAchievementGroupView(context: Context) : MaterialCardView(context) {

    private var container: LinearLayout? = null
    private var titleView: TextView? = null
    private var group: AchievementGroup? = null
    /**
     * Set through setOnClickListener and read by ItemClickListener at click time, so changing it
     * also affects rows already bound.
     */
    internal var clickListener: ItemSelectionListener? = null
        private set
    private val imageOptions: RequestOptions
    /**
     * Ids whose row icon is replaced by the tick. setGroup and updateExpandedIds replace the whole
     * list.
     */
    private val expandedIds: MutableList<Int> = mutableListOf()
    private val itemClickListener = ItemClickListener(this)

    init {
        // DATA keeps the fetched source image in the disk cache, and the quaggan placeholder shows
        // until Glide finishes.
        imageOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                .placeholder(R.drawable.placeholder_quaggan)
        init(context)
    }


    private fun init(context: Context) {
        this.useCompatPadding = true
        // attachToRoot=true puts the layout inside this card, so the lookups below search the
        // inflated content.
        var rootView = LayoutInflater.from(context).inflate(R.layout.daily_achievement_group_view,
                this, true)
        titleView = rootView.findViewById(R.id.card_title)
        container = rootView.findViewById(R.id.daily_container)
    }

    /**
     * needsAbort=true shows the static tick and skips Glide. false loads the achievement icon, or
     * the default achievement URL when icon is null.
     */
    private fun loadIcon(iconView: ImageView?, achievement: Achievement?, needsAbort: Boolean) {
        if(achievement == null || iconView == null) {
            return
        }
        if(needsAbort) {
            iconView.setImageResource(R.drawable.ic_tick_small_green_24dp)
        } else {
            Glide.with(this)
                    .load(achievement.icon
                            ?: ApiUrls.defaultAchivementIconUrl)
                    .apply(imageOptions)
                    .into(iconView)
        }
    }

    private fun render() {
        // A null group removes the rows but leaves the previous title text in place.
        if (group == null) {
            container?.removeAllViews()
            return
        }
        this.titleView?.text = group?.title

        if (container == null) {
            return
        }
        // adjust number of entries in lineup if necessary
        val holder = this.group as AchievementGroup
        val lineUpListContainer: LinearLayout = container ?: return
        // Reuses existing rows and adds or removes one at the end per pass. For example, 3 rows
        // for 5 holders inflates 2 more, and 5 rows for 2 holders removes the last 3.
        while (lineUpListContainer.childCount != holder.holders.size) {
            if (lineUpListContainer.childCount < holder.holders.size) {
                LayoutInflater.from(lineUpListContainer.context)
                        .inflate(R.layout.daily_item_view, lineUpListContainer, true)
            } else if (lineUpListContainer.childCount > holder.holders.size) {
                lineUpListContainer.removeViewAt(lineUpListContainer.childCount - 1)
            }
        }
        // bind views to entries
        for (index in holder.holders.indices) {
            val achievement: Achievement = holder.holders[index].achievement
            val itemView = lineUpListContainer.getChildAt(index)
            val titleView: TextView = itemView.findViewById(R.id.daily_title)
            val requirementView: TextView = itemView.findViewById(R.id.daily_requirement)
            val iconView: ImageView = itemView.findViewById(R.id.daily_icon)
            val expandView: ImageView = itemView.findViewById(R.id.button_expand)
            val tipContainer: FrameLayout = itemView.findViewById(R.id.tip_container)
            val dividerView: ImageView = itemView.findViewById(R.id.item_divider)

            titleView.text = achievement.name
            requirementView.text = achievement.requirement
            // The expand button's findViewWithTag looks up this plain tag, so the button toggles
            // this requirement text.
            requirementView.tag = achievement.id

            loadIcon(iconView, achievement, (achievement.id in expandedIds))

            // Hides the divider under the last row only. With 4 holders, rows 0 to 2 show it and
            // row 3 does not.
            dividerView.visibility = if (index < holder.holders.size - 1) View.VISIBLE else View.INVISIBLE

            // expand logic
            expandView.setTag(R.id.tag_daily_id, achievement.id)
            expandView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val id: Int = v.getTag(R.id.tag_daily_id) as Int? ?: return
                    // findViewWithTag returns the first view in the container whose tag equals the
                    // id, normally the requirement text. No match ends the click silently.
                    val listView: View = lineUpListContainer.findViewWithTag<View>(id) ?: return

                    // VISIBLE becomes GONE, and any other state, including INVISIBLE, becomes
                    // VISIBLE. The button icon then follows the new state: "less" while open and
                    // "more" while collapsed.
                    listView.visibility =
                            when (listView.visibility) {
                                View.VISIBLE -> View.GONE
                                else -> View.VISIBLE
                            }
                    (v as ImageView).setImageResource(
                            when (listView.visibility) {
                                View.VISIBLE -> R.drawable.ic_expand_less_24dp
                                else -> R.drawable.ic_expand_more_24dp
                            }
                    )
                }
            }
            )
            // itemTitle click
            iconView.setTag(R.id.tag_daily_id, achievement.id)
            iconView.setOnClickListener(itemClickListener)
            titleView.setTag(R.id.tag_daily_id, achievement.id)
            titleView.setOnClickListener(itemClickListener)
            // setup tip
            tipContainer.removeAllViews()
            // Rows are reused, so tipContainer is emptied first to drop the previous tip.
            val tip = holder.holders[index].tip
            if(tip != null) {
                // An event_ref tip is shown only when the holder has an event. Its created view
                // must be a TextView so the time text can be set.
                if ("event_ref" == tip.type) {
                    // this is an event_ref
                    val eventRef = tip as EventRefTip
                    val event = holder.holders[index].event
                    if (event != null) {
                        val eventTime = eventRef.createView(
                                lineUpListContainer.context,
                                tipContainer) as TextView
                        EventRefTip.setTimeText(eventTime, event,
                                lineUpListContainer.context)
                        tipContainer.addView(eventTime)
                    }
                } else {
                    // Every other tip type supplies its own view.
                    tipContainer.addView(tip.createView(lineUpListContainer.context, tipContainer))
                }
            }
        }
    }

    /**
     * The given ids replace the previous list. With null the list stays empty, so every icon loads
     * normally.
     */
    fun setGroup(group: AchievementGroup?, expandedIds: List<Int>?) {
        this.expandedIds.clear()
        if(expandedIds != null) {
            this.expandedIds.addAll(expandedIds)
        }
        this.group = group
        render()
    }

    /**
     * Only icons are rebound. A null list empties expandedIds without rebinding, so existing ticks
     * stay until the next render. container!! and getChildAt(i) require that render has already
     * built one row per holder.
     */
    fun updateExpandedIds(expandedIds: List<Int>?) {
        // rebind images only. a little shady but works
        this.expandedIds.clear()
        if (expandedIds != null) {
            this.expandedIds.addAll(expandedIds)
            val g = this.group
            if (g != null && g.holders != null) {
                var i = 0
                while (i < g.holders.size) {
                    val holder = container!!.getChildAt(i)
                    val achievement = g.holders[i].achievement
                    loadIcon(holder.findViewById(R.id.daily_icon), achievement, achievement.id in this.expandedIds)
                    i++
                }
            }
        }
    }

    /**
     * Refreshes the event times of all event_ref tips.
     */
    fun refreshTips(){
        val g = this.group
        if(g != null) {
            for (h in g.holders) {
                val tip = h.tip
                val event = h.event
                if(tip != null && event != null && "event_ref" == tip.type) {
                    // Finds the time view anywhere in the card by the tip's eventRef tag and
                    // rewrites its text. This relies on the created tip view carrying that tag.
                    EventRefTip.setTimeText(findViewWithTag((tip as EventRefTip).eventRef), event, context)
                }
            }
        }
    }

    /**
     * This overload takes an ItemSelectionListener and only stores it for ItemClickListener. It
     * leaves View's own click handling untouched.
     */
    fun setOnClickListener(listener: ItemSelectionListener?) {
        clickListener = listener
    }

    /**
     * Receives the achievement id of a tapped icon or title.
     */
    interface ItemSelectionListener {
        fun onItemClick(id: Int)
    }

}
