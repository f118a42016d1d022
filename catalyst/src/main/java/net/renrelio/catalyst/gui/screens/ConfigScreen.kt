/*
 * Draws and drives a configuration panel of option pages: a sidebar of page tabs, a scrolling list
 * of option groups, a search bar above the panel, Apply and Done buttons, and an optional modal on
 * top. Views live in a PageStack, so opening the settings view pushes a new set of pages and going
 * back pops it, while each view keeps its own tab and scroll position. Every frame
 * extractRenderState first polls input through InputPoller into inputCallbacks, which hand each
 * event to the open modal or to the click, drag, release and key handlers, then ticks the scroll,
 * sidebar and expand animations and draws. Rendering, tooltips, clicks and drags all lay out rows
 * through OptionListWalker from the same start y of contentY minus the scroll offset, so their
 * geometry agrees. Value edits mark pages as changed, and applyChanges commits the pages in the
 * stack, saves CatalystConfig and asks FeatureRegistry which follow-up effects to run.
 */
package net.renrelio.catalyst.gui.screens

import kotlin.math.abs
import kotlin.math.min

import net.minecraft.client.gui.GuiGraphicsExtractor
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component
import net.renrelio.catalyst.config.CatalystConfig
import net.renrelio.catalyst.feature.FeatureRegistry
import net.renrelio.catalyst.gui.input.InputPoller
import net.renrelio.catalyst.gui.options.ApplyEffect
import net.renrelio.catalyst.gui.options.Collapsible
import net.renrelio.catalyst.gui.options.Option
import net.renrelio.catalyst.gui.options.OptionFlag
import net.renrelio.catalyst.gui.options.OptionGroup
import net.renrelio.catalyst.gui.options.OptionPage
import net.renrelio.catalyst.gui.render.Colors
import net.renrelio.catalyst.gui.render.HoverState
import net.renrelio.catalyst.gui.render.Tooltip
import net.renrelio.catalyst.gui.render.UIRenderer
import net.renrelio.catalyst.gui.widgets.Button
import net.renrelio.catalyst.gui.widgets.ButtonVariant
import net.renrelio.catalyst.gui.widgets.IconWidget
import net.renrelio.catalyst.gui.widgets.Modal
import net.renrelio.catalyst.gui.widgets.SearchWidget
import net.renrelio.catalyst.util.Logger
import net.renrelio.catalyst.util.RenderBackend
import org.lwjgl.glfw.GLFW

/**
 * A null parent is passed straight to setScreen in onClose.
 */
class ConfigScreen(private val parent: Screen?) :
    Screen(Component.translatable("catalyst.screen.config.title")) {

    /**
     * The root view is pushed in init only while the stack is empty, so if init runs again on the
     * same instance, the open views and their selected tabs and scroll positions survive.
     */
    private val pageStack = PageStack()

    /**
     * Eased hover value for the back link; its multiplier blends the link text colour in
     * renderBackButton.
     */
    private val backHover = HoverState()

    /**
     * While this is non-null and not dismissed, the input callbacks send clicks, releases and Esc
     * to it and drop drags, keys and search input.
     */
    private var activeModal: Modal? = null

    /**
     * Read through the current view on every access, so after a push or pop all code here sees the
     * new view's pages without further wiring.
     */
    private val pages: List<OptionPage> get() = pageStack.current().pages

    // Active page / scroll live in the PageStack (per page view)
    private var activePage: Int
        get() = pageStack.current().activePage
        set(value) { pageStack.current().activePage = value }
    /**
     * Drawn offset; tickScroll eases it toward targetScroll every frame, and the walker starts
     * rows at contentY minus its integer part.
     */
    private var scrollOffset: Float
        get() = pageStack.current().scrollOffset
        set(value) { pageStack.current().scrollOffset = value }
    /**
     * Where scrolling is heading; during a bounce it may sit below 0 or above maxScroll by up to
     * MAX_OVERSCROLL.
     */
    private var targetScroll: Float
        get() = pageStack.current().targetScroll
        set(value) { pageStack.current().targetScroll = value }

    /**
     * Shared by every view rather than stored per view; recalcScroll recomputes it from whatever
     * groups are showing and contentH. At zero or less the content fits, and the bottom-edge
     * spring and snap are skipped.
     */
    private var maxScroll = 0f

    /**
     * Pixels added to targetScroll per frame; mouseScrolled adds impulses and tickScroll decays
     * them by SCROLL_FRICTION.
     */
    private var scrollVelocity = 0f

    // Option receiving drag, release and key input
    private var focusedOption: Option<*>? = null

    /**
     * Cached answer to whether any page in the stack has changes; it enables Apply, shows the
     * header dot and the changes tooltip, and makes Done and Esc open the unsaved-changes modal.
     */
    private var hasChanges = false

    /**
     * Set when createSettingsView runs and never reset on this instance, so the notification dot
     * beside the settings icon disappears after the first visit.
     */
    private var settingsViewed = false

    /**
     * Drawn y of the selected-tab bar; tickTabIndicator moves it toward the target below.
     */
    private var tabIndicatorY = 0f
    /**
     * Target y, taken from the selected tab's current y by buildTabs, switchPage and every
     * tickSidebar call.
     */
    private var tabIndicatorTargetY = 0f
    /**
     * Lets the first buildTabs place the bar directly instead of sliding it in from 0.
     */
    private var tabIndicatorInitialized = false

    // Sidebar collapse/expand
    private var sidebarCollapsed = false
    /**
     * Animated sidebar width in pixels, eased between SIDEBAR_COLLAPSED_W and SIDEBAR_EXPANDED_W;
     * the drawing, the clipping, the sidebar hit area and the content rectangle all follow it.
     */
    private var sidebarAnimW = SIDEBAR_EXPANDED_W.toFloat()
    private lateinit var collapseBtn: Button

    // Search
    private var searchBar: SearchWidget? = null
    /**
     * Kept lower-case; while it is non-empty, the list shows filteredGroups instead of the active
     * page's groups.
     */
    private var searchQuery: String = ""
    /**
     * Result of OptionSearch.filter for the current query; emptied whenever the query is cleared
     * or the view changes.
     */
    private var filteredGroups: List<OptionGroup> = emptyList()

    /**
     * Panel rectangle, computed once per init from the screen size.
     */
    private var panelX = 0; private var panelY = 0; private var panelW = 0; private var panelH = 0
    /**
     * Set to the expanded width in init; per-frame layout uses sidebarAnimW instead.
     */
    private var sidebarW = 0
    /**
     * Option list viewport; tickSidebar overwrites contentX and contentW each frame, while
     * contentY and contentH change only in init.
     */
    private var contentX = 0; private var contentY = 0; private var contentW = 0; private var contentH = 0
    private var headerH = 0; private var footerH = 0

    /**
     * One button per page, in page order, so a tab's index is the page index passed to switchPage.
     */
    private val tabBtns = mutableListOf<Button>()
    /**
     * Created in init; the handlers and updateChanges touch these, so nothing may reach them
     * before init has run.
     */
    private lateinit var applyBtn: Button
    private lateinit var doneBtn: Button
    private lateinit var settingsIcon: IconWidget
    /**
     * Sidebar morph progress, 1 when fully expanded and 0 when collapsed; it scales tab size and
     * title alpha and decides whether the indicator bar is drawn.
     */
    private var sidebarProgress = 1f

    /**
     * Lays out the panel from the current screen size and rebuilds every widget, keeping the page
     * stack and per-view state this instance already holds.
     */
    override fun init() {
        Logger.debug("GUI", "Screen init w=%d h=%d", width, height)
        // Set before the first poll this screen makes in extractRenderState.
        InputPoller.firstFrame = true
        RenderBackend.detect()

        // Capture feature state before any changes are made on this screen
        FeatureRegistry.snapshotState()

        if (pageStack.depth() == 0) {
            // The root view is the page list from CatalystConfig.createPages, titled with the same
            // key as the screen.
            pageStack.push(PageView(Component.translatable("catalyst.screen.config.title"), CatalystConfig.createPages()))
        }

        val searchH = 20
        val searchGap = 6
        // Example on an 854 by 480 screen: panelW is min(822, 520) = 520 and panelH is min(480 -
        // 48 - 20 - 6 = 406, 360) = 360; panelX is 167 and panelY is 60 + 13 = 73, so the 26
        // pixels for the search bar and its gap are split above and below.
        panelW = min(width - 32, 520); panelH = min(height - 48 - searchH - searchGap, 360)
        panelX = (width - panelW) / 2; panelY = (height - panelH) / 2 + (searchH + searchGap) / 2
        sidebarW = SIDEBAR_EXPANDED_W; headerH = 32; footerH = 36
        contentX = panelX + sidebarW; contentY = panelY + 1
        // With panelH 360 and footerH 36, contentH is 323: the list stops above the footer and
        // starts one pixel below the panel's top border.
        contentW = panelW - sidebarW; contentH = panelH - footerH - 1

        // Remembered open and closed states are restored before recalcScroll, so the first scroll
        // range already reflects them.
        CollapseMemory.restorePages(pages)
        // Starts the row fade-in whose per-row alpha applyEntryOverlay reads.
        EntryAnimation.onScreenOpen()

        buildTabs()
        buildCollapseBtn()

        // Done sits 68 pixels in from the panel's right edge and Apply another 68 to its left,
        // both 8 pixels below the footer line; Apply starts enabled only if hasChanges is already
        // set.
        doneBtn = Button(
            panelX + panelW - 68, panelY + panelH - footerH + 8, 60, 20,
            Component.translatable("catalyst.button.done"),
            true, variant = ButtonVariant.DEFAULT, onClick = ::applyAndClose,
        )
        applyBtn = Button(
            panelX + panelW - 136, panelY + panelH - footerH + 8, 60, 20,
            Component.translatable("catalyst.button.apply"),
            hasChanges, variant = ButtonVariant.DEFAULT, onClick = ::applyChanges,
        )

        // The listeners call updateChanges, which writes applyBtn, so the footer buttons must
        // exist first.
        setupListeners()
        // Needs contentH, which is set above.
        recalcScroll()

        val settingsIconSize = 12
        val settingsIconGap = 6
        // The settings icon sits 6 pixels after the title text, and (14 - 12) / 2 = 1 centres the
        // 12-pixel icon in the 14-pixel title row.
        val titleTextRight = panelX + 26 + UIRenderer.textWidth("Catalyst")
        settingsIcon = IconWidget(
            titleTextRight + settingsIconGap, panelY + 9 + (14 - settingsIconSize) / 2, settingsIconSize,
            UIRenderer.SETTINGS_ICON, { navigateTo(createSettingsView()) },
        )

        // The search bar spans the panel width, with searchGap pixels between it and the panel
        // top.
        searchBar = SearchWidget(panelX, panelY - searchH - searchGap, panelW, searchH, ::onSearch)
        searchBar?.init()
    }

    /**
     * Each query change jumps the list to the top with no velocity and clears row hover, since row
     * positions change; an empty query returns to the active page's own groups.
     */
    private fun onSearch(query: String) {
        searchQuery = query.lowercase()
        scrollOffset = 0f
        targetScroll = 0f
        killScrollVelocity()
        OptionRenderer.clearHover()
        if (searchQuery.isEmpty()) {
            filteredGroups = emptyList()
            OptionSearch.resetStates(pages)
            recalcScroll()
            return
        }
        filteredGroups = OptionSearch.filter(pages, searchQuery)
        recalcScroll()
    }

    /**
     * Buttons are stacked from panelY + headerH + 4 at TAB_HEIGHT steps, but these positions and
     * sizes hold only until the next tickSidebar, which re-lays out every tab each frame.
     */
    private fun buildTabs() {
        tabBtns.clear()
        var tabY = panelY + headerH + 4
        pages.forEachIndexed { idx, page ->
            tabBtns.add(
                Button(
                    panelX + 6, tabY, 108, TAB_HEIGHT, page.name, true, idx == activePage, ButtonVariant.TAB,
                    page.badge, page.icon, { switchPage(idx) },
                )
            )
            tabY += TAB_HEIGHT
        }
        // Point the indicator at the current tab; snap it there only on the first build
        val activeTab = tabBtns.getOrNull(activePage)
        // With no tab at activePage, for example in a view with no pages, the bar targets the
        // first tab slot.
        val targetY = activeTab?.y?.toFloat() ?: (panelY + headerH + 4).toFloat()
        tabIndicatorTargetY = targetY
        // Later builds after navigation only move the target, so the bar slides to the new tab.
        if (!tabIndicatorInitialized) {
            tabIndicatorY = targetY
            tabIndicatorInitialized = true
        }
    }

    /**
     * Moves a quarter of the remaining distance each frame and snaps once less than half a pixel
     * away (diff squared below 0.25); a 40-pixel gap closes in steps of 10, 7.5, 5.6 pixels and so
     * on.
     */
    private fun tickTabIndicator() {
        val diff = tabIndicatorTargetY - tabIndicatorY
        if (diff * diff < 0.25f) {
            tabIndicatorY = tabIndicatorTargetY
        } else {
            tabIndicatorY += diff * TAB_INDICATOR_SPEED
        }
    }

    /**
     * Per-frame scroll physics. With no velocity and targetScroll at -20, the spring adds 20 ×
     * 0.45 = 9, giving -11, then -6.05, -3.33, -1.83, -1.01 and -0.55, which the snap turns into
     * 0.
     */
    private fun tickScroll() {
        // Spring pulling an over-scrolled target back towards the edge
        val springForce = when {
            targetScroll < 0f -> -targetScroll * OVERSCROLL_SPRING
            maxScroll > 0f && targetScroll > maxScroll -> (maxScroll - targetScroll) * OVERSCROLL_SPRING
            else -> 0f
        }
        val overscrollDist = when {
            targetScroll < 0f -> -targetScroll
            maxScroll > 0f && targetScroll > maxScroll -> targetScroll - maxScroll
            else -> 0f
        }
        // The resistance scales only the velocity term: 20 pixels past an edge gives 1 / (1 + 20 ×
        // 0.05) = 0.5, so momentum carries half as far.
        val resistanceFactor = 1f / (1f + overscrollDist * OVERSCROLL_RESISTANCE)
        targetScroll += scrollVelocity * resistanceFactor + springForce
        scrollVelocity *= SCROLL_FRICTION

        // When the content fits, maxScroll is 0 or less and the allowed range is -80 to 80.
        val upperBound = (if (maxScroll > 0f) maxScroll else 0f) + MAX_OVERSCROLL
        targetScroll = targetScroll.coerceIn(-MAX_OVERSCROLL, upperBound)

        // Snap to the exact edge once close enough
        if (targetScroll < 0f && targetScroll > -OVERSCROLL_SNAP) {
            targetScroll = 0f
        }
        if (maxScroll > 0f && targetScroll > maxScroll && targetScroll < maxScroll + OVERSCROLL_SNAP) {
            targetScroll = maxScroll
        }
        // Velocity is zeroed only when it is slow and the target is inside the range, so outside
        // the range it keeps decaying by friction while the spring pulls back.
        if (abs(scrollVelocity) < SCROLL_VELOCITY_THRESHOLD && targetScroll >= 0f &&
            (maxScroll <= 0f || targetScroll <= maxScroll)
        ) {
            scrollVelocity = 0f
        }

        // Same easing as the tab indicator, at 35 percent per frame with a half-pixel snap.
        val diff = targetScroll - scrollOffset
        if (diff * diff < 0.25f) {
            scrollOffset = targetScroll
        } else {
            scrollOffset += diff * SCROLL_LERP_SPEED
        }
    }

    /**
     * Clamps against the maxScroll current at the call, so when it runs before recalcScroll, as in
     * navigateTo and navigateBack, the range is that of the content being left.
     */
    private fun killScrollVelocity() {
        scrollVelocity = 0f
        // Clamp targetScroll back into the scrollable range
        targetScroll = targetScroll.coerceIn(0f, maxOf(maxScroll, 0f))
    }

    /**
     * A 16-pixel button at the left of the footer, centred vertically: (36 - 16) / 2 = 10 pixels
     * below the footer line.
     */
    private fun buildCollapseBtn() {
        val btnSize = 16
        collapseBtn = Button(
            panelX + 6, panelY + panelH - footerH + (footerH - btnSize) / 2,
            btnSize, btnSize, collapseLabel(),
            true,
            variant = ButtonVariant.GHOST,
            onClick = ::toggleSidebar,
        )
    }

    /**
     * The glyph depends only on sidebarCollapsed, so toggleSidebar refreshes it after flipping the
     * flag.
     */
    private fun collapseLabel(): Component =
        Component.literal(if (sidebarCollapsed) "\u00BB" else "\u00AB")

    /**
     * Only flips the target; tickSidebar animates the width over the following frames.
     */
    private fun toggleSidebar() {
        sidebarCollapsed = !sidebarCollapsed
        collapseBtn.label = collapseLabel()
        net.renrelio.catalyst.gui.SoundUtil.playClick()
    }

    /**
     * Example halfway: sidebarAnimW 74 gives progress (74 - 28) / 92 = 0.5, so tabs are 16 + 92 ×
     * 0.5 = 62 wide and 16 + 4 × 0.5 = 18 tall, and the third tab sits at tabStartY + 36.
     */
    private fun tickSidebar() {
        val target = if (sidebarCollapsed) SIDEBAR_COLLAPSED_W.toFloat() else SIDEBAR_EXPANDED_W.toFloat()
        val diff = target - sidebarAnimW
        if (diff * diff < 0.25f) {
            sidebarAnimW = target
        } else {
            sidebarAnimW += diff * SIDEBAR_ANIM_SPEED
        }

        // Map animated width to morph progress 0→1
        sidebarProgress = ((sidebarAnimW - SIDEBAR_COLLAPSED_W) / (SIDEBAR_EXPANDED_W - SIDEBAR_COLLAPSED_W)).coerceIn(0f, 1f)

        // Resize sidebar-owned elements to match animated width
        val animW = sidebarAnimW.toInt()
        // The content rectangle tracks the animated width every frame, so drawing, hit tests and
        // the scrollbar slide with the sidebar; contentH is untouched, so maxScroll does not
        // change.
        contentX = panelX + animW
        contentW = panelW - animW

        val collapsedBtnW = 16
        val expandedBtnW = 108
        val collapsedBtnH = collapsedBtnW
        val morphW = (collapsedBtnW + (expandedBtnW - collapsedBtnW) * sidebarProgress).toInt()
        val morphH = (collapsedBtnH + (TAB_HEIGHT - collapsedBtnH) * sidebarProgress).toInt()
        val tabStartY = panelY + headerH + 4

        tabBtns.forEachIndexed { i, btn ->
            btn.w = morphW
            btn.h = morphH
            btn.y = tabStartY + i * morphH
            // Icon-only progress is the inverse of sidebarProgress: 0 when expanded and 1 when
            // collapsed.
            btn.iconOnlyProgress = 1f - sidebarProgress
            btn.variant = ButtonVariant.TAB
        }

        // Keep tab indicator target in sync during sidebar animation
        val activeTab = tabBtns.getOrNull(activePage)
        // Tabs move every frame while they morph, so the target is refreshed to keep the bar on
        // the selected tab.
        if (activeTab != null) tabIndicatorTargetY = activeTab.y.toFloat()
    }

    // --- Page navigation ---

    private fun navigateTo(view: PageView) {
        // Search, focus and hover belong to the view being left, so they are cleared after the
        // push; tabs and value listeners are then built for the new view's pages.
        pageStack.push(view)
        searchQuery = ""; searchBar?.clear(); filteredGroups = emptyList()
        focusedOption = null
        killScrollVelocity()
        OptionRenderer.clearHover()
        buildTabs()
        setupListeners()
        recalcScroll()
    }

    /**
     * At the root this returns at once; the revealed view got its listeners when it was shown, so
     * only tabs and scroll are rebuilt, and hasChanges is recomputed after the pop.
     */
    private fun navigateBack() {
        if (!pageStack.canGoBack()) return
        pageStack.pop()
        searchQuery = ""; searchBar?.clear(); filteredGroups = emptyList()
        focusedOption = null
        killScrollVelocity()
        OptionRenderer.clearHover()
        buildTabs()
        recalcScroll()
        updateChanges()
    }

    /**
     * Builds fresh page objects on every call and marks settings as seen; TestPage gets a callback
     * that makes a given modal the active one.
     */
    private fun createSettingsView(): PageView {
        settingsViewed = true
        val settingsTitle = Component.translatable("catalyst.page.settings")
        val settingsPages = listOf(
            AppearancePage.create(),
            AboutPage.create(),
            TestPage.create { modal -> activeModal = modal },
        )
        return PageView(settingsTitle, settingsPages)
    }

    /**
     * Casting to Option<Any> lets the listener write back a value of whatever type the control
     * produced.
     */
    private fun setupListeners() {
        pages.forEach { page ->
            page.getAllOptions().forEach { option ->
                @Suppress("UNCHECKED_CAST")
                val opt = option as Option<Any>
                // For each option on the current view's pages, the control's callback stores the
                // new value on the option and refreshes hasChanges.
                opt.control.setValueChangeListener { newValue ->
                    opt.value = newValue
                    updateChanges()
                    // A boolean option with children expands/collapses with its value
                    val exp = opt.expandable
                    // Only Boolean values drive expansion; the new state is saved to
                    // CollapseMemory and the scroll range is recomputed because the list height
                    // changes.
                    if (exp != null && newValue is Boolean) {
                        exp.state.expanded = newValue
                        CollapseMemory.saveExpandable(opt)
                        recalcScroll()
                    }
                }
            }
        }
    }

    /**
     * Recomputed over pageStack.allPages() rather than only the visible pages.
     */
    private fun updateChanges() {
        hasChanges = pageStack.allPages().any { it.hasChanges() }
        applyBtn.enabled = hasChanges
    }

    /**
     * Selecting the tab that is already active does nothing; any other tab opens at the top, not
     * at a remembered position.
     */
    private fun switchPage(index: Int) {
        if (index != activePage) {
            activePage = index
            scrollOffset = 0f
            targetScroll = 0f
            killScrollVelocity()
            focusedOption = null
            OptionRenderer.clearHover()
            recalcScroll()
            tabBtns.forEachIndexed { i, btn -> btn.selected = i == activePage }
            // Keeps the previous target if the index has no button.
            tabIndicatorTargetY = tabBtns.getOrNull(activePage)?.y?.toFloat() ?: tabIndicatorTargetY
        }
    }

    /**
     * When no groups are showing, maxScroll keeps its last value.
     */
    private fun recalcScroll() {
        val groups = activeGroups() ?: return
        maxScroll = OptionListWalker.calcMaxScroll(groups, contentH)
    }

    /**
     * A non-empty query always wins, even when no group matched; with no query, an activePage
     * outside pages yields null, and nothing is drawn or hit-tested.
     */
    private fun activeGroups(): List<OptionGroup>? =
        if (searchQuery.isNotEmpty()) filteredGroups else pages.getOrNull(activePage)?.groups

    /** Ticks every collapsible/expandable animation; recalculates scroll while any is moving. */
    private fun tickExpandAnimations() {
        var anyAnimating = false
        // Walks every page from pageStack.allPages(), not just the visible one, and reaches
        // expandables two levels deep: each option's own and those of its children.
        for (page in pageStack.allPages()) {
            for (group in page.groups) {
                group.collapsible?.state?.let { state ->
                    state.tick()
                    if (state.isAnimating()) anyAnimating = true
                }
                for (option in group.options) {
                    option.expandable?.state?.let { state ->
                        state.tick()
                        if (state.isAnimating()) anyAnimating = true
                    }
                    option.expandable?.children?.forEach { child ->
                        child.expandable?.state?.let { nested ->
                            nested.tick()
                            if (nested.isAnimating()) anyAnimating = true
                        }
                    }
                }
            }
        }
        // The range is recomputed only while something is moving, since heights change during the
        // animation.
        if (anyAnimating) recalcScroll()
    }

    // --- Render ---

    override fun extractRenderState(
        graphics: GuiGraphicsExtractor,
        mouseX: Int,
        mouseY: Int,
        partialTick: Float,
    ) {
        // Poll mouse/keyboard directly
        InputPoller.poll(mouseX.toDouble(), mouseY.toDouble(), inputCallbacks)
        // Input is applied before the ticks, and expand animations tick before tickScroll so the
        // spring and clamp use this frame's maxScroll; tickSidebar then sets contentX and contentW
        // before anything reads them.
        tickExpandAnimations()
        tickScroll()
        tickSidebar()

        // Truncated once so the background, divider and clip rectangle agree.
        val drawSidebarW = sidebarAnimW.toInt()

        // Dimmed backdrop
        UIRenderer.fill(graphics, 0, 0, width, height, 0x90000000.toInt())

        // Panel
        UIRenderer.fill(graphics, panelX, panelY, panelW, panelH, 0xC0101010.toInt())
        UIRenderer.drawBorder(graphics, panelX, panelY, panelW, panelH, 0xFF2A2A2A.toInt())

        // Sidebar background (clipped to panel)
        UIRenderer.fill(graphics, panelX, panelY, drawSidebarW, panelH, 0xC0080808.toInt())
        UIRenderer.drawVLine(graphics, panelX + drawSidebarW - 1, panelY, panelY + panelH, 0xFF1A1A1A.toInt())

        // Clip sidebar content to animated width
        graphics.enableScissor(panelX, panelY, panelX + drawSidebarW, panelY + panelH)

        // Header
        val titleY = panelY + 9
        // Text y for a 14-pixel row starting at titleY, shared by the title, the changes dot and
        // the back link.
        val headerTextY = UIRenderer.textCenterY(titleY, 14)

        // In any pushed view the back link replaces the icon, title and settings icon, so settings
        // cannot be opened from inside a pushed view.
        if (pageStack.canGoBack()) {
            // Back button at header level, aligned with title text position
            renderBackButton(graphics, headerTextY, mouseX, mouseY)
        } else {
            UIRenderer.drawTexture(graphics, UIRenderer.ICON_TEXTURE, panelX + 8, titleY, 14, 14)

            // Title — fade out at collapsed sidebar
            if (sidebarProgress > 0.05f) {
                // Title alpha follows sidebarProgress, and below 0.05 the title, the settings icon
                // and both dots are skipped.
                UIRenderer.drawText(graphics, "Catalyst", panelX + 26, headerTextY,
                    Colors.withAlpha(0xFFB07DFF.toInt(), sidebarProgress))

                // Settings icon + notification dot until the settings page has been opened
                settingsIcon.render(graphics, mouseX, mouseY)
                if (!settingsViewed) {
                    val dotSize = 5
                    // The dot overlaps the icon's top right corner by one pixel on each side.
                    val dotX = settingsIcon.x + settingsIcon.size - 1
                    val dotY = settingsIcon.y - 1
                    graphics.fill(dotX, dotY, dotX + dotSize, dotY + dotSize,
                        Colors.withAlpha(0xFFFFAA00.toInt(), sidebarProgress))
                }

                // Unsaved changes indicator
                if (hasChanges) {
                    // Starts 4 pixels right of the icon, where the 5-pixel notification dot ends.
                    val dotX = settingsIcon.x + settingsIcon.size + 4
                    UIRenderer.drawText(graphics, "\u25CF", dotX, headerTextY,
                        Colors.withAlpha(0xFFFFAA00.toInt(), sidebarProgress))
                }
            }
        }
        UIRenderer.drawHLine(graphics, panelX, panelX + drawSidebarW - 1, panelY + headerH - 1, 0xFF1A1A1A.toInt())

        // Animated tab — single indicator
        tickTabIndicator()
        // tickTabIndicator runs after tickSidebar, so it eases toward a target that already
        // reflects this frame's tab positions.
        tabBtns.forEach { it.render(graphics, mouseX, mouseY) }

        // Indicator bar drawn once at the animated position
        if (tabBtns.isNotEmpty() && sidebarProgress > SIDEBAR_MORPH_THRESHOLD) {
            // All tabs share morphH, so the first tab's height stands for all of them.
            val btnH = tabBtns[0].h
            // Indicator bar is 6 px shorter than a tab and sits at its animated Y, 3 px below the
            // tab top whatever the morphed height is, so it stays centred. With TAB_HEIGHT 20 the
            // bar is 14 px tall.
            UIRenderer.fill(graphics, panelX + 4, tabIndicatorY.toInt() + 3, 2, btnH - 6, 0xFFB07DFF.toInt())
        }

        // Collapse button
        collapseBtn.render(graphics, mouseX, mouseY)

        // The sidebar clip ends here; the collapse button above was drawn inside it.
        graphics.disableScissor()

        // Footer
        UIRenderer.drawHLine(graphics, panelX + drawSidebarW, panelX + panelW, panelY + panelH - footerH, 0xFF1A1A1A.toInt())
        // Footer buttons are drawn outside the clip, so they stay visible at any sidebar width.
        applyBtn.render(graphics, mouseX, mouseY); doneBtn.render(graphics, mouseX, mouseY)

        // Search bar (always visible, above panel)
        searchBar?.render(graphics, mouseX, mouseY)

        // Content
        val groups = activeGroups()
        if (groups != null) {
            // The no-results text takes precedence while a query is set; otherwise a page with no
            // groups, or only empty groups, shows the empty-page text a third of the way down.
            if (searchQuery.isNotEmpty() && filteredGroups.isEmpty()) {
                val msg = Component.translatable("catalyst.search.no_results")
                UIRenderer.drawText(graphics, msg, contentX + (contentW - UIRenderer.textWidth(msg)) / 2, contentY + 20, 0xFFAAAAAA.toInt())
            } else if (groups.isEmpty() || groups.all { it.options.isEmpty() }) {
                val msg = Component.translatable("catalyst.page.empty")
                UIRenderer.drawText(graphics, msg, contentX + (contentW - UIRenderer.textWidth(msg)) / 2, contentY + contentH / 3, 0xFFAAAAAA.toInt())
            } else {
                renderGroups(graphics, groups, mouseX, mouseY)
            }
        }
        // Scrollbar + edge fade
        OptionRenderer.renderScrollbar(graphics, contentX, contentY, contentW, contentH, scrollOffset.coerceIn(0f, maxScroll), maxScroll)
        // The scrollbar gets the offset clamped to 0..maxScroll so the thumb stays inside its
        // track during a bounce, while the edge fade gets the raw value.
        UIRenderer.drawScrollEdgeFade(graphics, contentX, contentY, contentW, contentH, scrollOffset, maxScroll)

        // Option tooltip (hover at option level)
        renderTooltip(graphics, groups, mouseX, mouseY)

        // Unsaved-changes tooltip (hover on "Apply" button)
        if (hasChanges) {
            // Passes the Apply button's rectangle and the mouse position to Tooltip.renderChanges.
            Tooltip.renderChanges(graphics, pageStack.allPages(), applyBtn.x, applyBtn.y, applyBtn.w, applyBtn.h, mouseX, mouseY, width, height)
        }

        // Active modal
        activeModal?.let { modal ->
            if (modal.isDismissed) { activeModal = null; return }
            // Drawn last so it covers everything; a dismissed modal is dropped, and the return
            // ends this frame's drawing.
            modal.render(graphics, width, height, mouseX, mouseY)
        }
    }

    /**
     * Draws rows clipped to the content rectangle; rows wholly outside it are skipped but still
     * counted.
     */
    private fun renderGroups(
        graphics: GuiGraphicsExtractor,
        groups: List<OptionGroup>,
        mouseX: Int,
        mouseY: Int,
    ) {
        // Counts every visited row, skipped ones included, so the entry fade staggers by list
        // position rather than by position on screen.
        var rowIndex = 0
        // Read once per frame so all rows agree on whether the overlay runs.
        val animActive = EntryAnimation.isActive()

        // Clip content rows to the viewport so scrolled-above rows and
        // (newly-expanded children) below the visible region can't
        // render outside the panel/container.
        graphics.enableScissor(contentX, contentY, contentX + contentW, contentY + contentH)
        // The walk starts at contentY minus the truncated offset; group headers are 24 pixels tall
        // and every other row 28.
        OptionListWalker.walk(
            groups,
            contentY - scrollOffset.toInt(),
            contentX,
            contentW,
            object : OptionListWalker.Visitor {
                override fun onGroupHeader(name: Component, y: Int) {
                    val ri = rowIndex++
                    if (y + 24 <= contentY || y >= contentY + contentH) return
                    UIRenderer.drawText(graphics, name, contentX + 8, UIRenderer.textCenterY(y, 24), 0xFFAAAAAA.toInt())
                    if (animActive) {
                        val groupX = contentX + 4
                        val groupW = contentW - 8
                        // The overlay is inset 4 pixels on each side, like the row tints.
                        applyEntryOverlay(graphics, ri, groupX, y, groupW, 24)
                    }
                }

                override fun onCollapsible(col: Collapsible, x: Int, y: Int, w: Int) {
                    val ri = rowIndex++
                    if (y + 28 <= contentY || y >= contentY + contentH) return
                    OptionRenderer.renderCollapsible(graphics, col, x, y, w, 28, mouseX, mouseY)
                    if (animActive) {
                        applyEntryOverlay(graphics, ri, x, y, w, 28)
                    }
                }

                override fun onOption(option: Option<*>, x: Int, y: Int, w: Int, isChildOfCollapsible: Boolean) {
                    val ri = rowIndex++
                    if (y + 28 <= contentY || y >= contentY + contentH) return
                    if (isChildOfCollapsible) {
                        // Rows inside a collapsible get a tint across the content width less 4
                        // pixels on each side, drawn under the row itself.
                        UIRenderer.fill(graphics, contentX + 4, y, contentW - 8, 28, OptionRenderer.COLLAPSIBLE_CHILD_TINT)
                    }
                    OptionRenderer.renderRow(graphics, option, focusedOption, x, y, w, 28, mouseX, mouseY)
                    if (animActive) {
                        applyEntryOverlay(graphics, ri, x, y, w, 28)
                    }
                }

                override fun onExpandableChild(child: Option<*>, x: Int, y: Int, w: Int) {
                    val ri = rowIndex++
                    if (y + 28 <= contentY || y >= contentY + contentH) return
                    // Children of expandable options, and nested children below, get a darker wash
                    // over the same inset.
                    UIRenderer.fill(graphics, contentX + 4, y, contentW - 8, 28, 0x20000000)
                    OptionRenderer.renderRow(graphics, child, focusedOption, x, y, w, 28, mouseX, mouseY)
                    if (animActive) {
                        applyEntryOverlay(graphics, ri, x, y, w, 28)
                    }
                }

                override fun onNestedChild(child: Option<*>, x: Int, y: Int, w: Int) {
                    val ri = rowIndex++
                    if (y + 28 <= contentY || y >= contentY + contentH) return
                    UIRenderer.fill(graphics, contentX + 4, y, contentW - 8, 28, 0x20000000)
                    OptionRenderer.renderRow(graphics, child, focusedOption, x, y, w, 28, mouseX, mouseY)
                    if (animActive) {
                        applyEntryOverlay(graphics, ri, x, y, w, 28)
                    }
                }
            },
        )
        graphics.disableScissor()
    }

    /** Darkening overlay for the entry animation, fading out as each row's alpha reaches 1 */
    private fun applyEntryOverlay(graphics: GuiGraphicsExtractor, rowIndex: Int, x: Int, y: Int, w: Int, h: Int) {
        // EntryAnimation.rowAlpha gives each row's fade progress; at 0.4 the wash below is (1 -
        // 0.4) × 0.95 = 0.57 opaque, and at 1 or more nothing is drawn.
        val alpha = EntryAnimation.rowAlpha(rowIndex)
        if (alpha >= 1f) return

        // Slight dark wash that fades out during fade-in
        val overlayAlpha = ((1f - alpha) * 0.95f).coerceIn(0f, 1f)
        UIRenderer.fill(graphics, x, y, w, h, Colors.withAlpha(0x101010, overlayAlpha))
    }

    /**
     * Repeats the render walk with the same start y so tooltip areas match the drawn rows; group
     * and collapsible headers have no tooltip, and these areas include their right and bottom
     * edges, unlike the click hit tests.
     */
    private fun renderTooltip(graphics: GuiGraphicsExtractor, groups: List<OptionGroup>?, mouseX: Int, mouseY: Int) {
        groups ?: return
        OptionListWalker.walk(
            groups,
            contentY - scrollOffset.toInt(),
            contentX,
            contentW,
            object : OptionListWalker.Visitor {
                override fun onOption(option: Option<*>, x: Int, y: Int, w: Int, isChildOfCollapsible: Boolean) {
                    if (mouseX in x..(x + w) && mouseY in y..(y + 28) && y + 28 > contentY && y < contentY + contentH) {
                        Tooltip.renderForOption(graphics, option, mouseX, mouseY, width, height)
                    }
                }
                override fun onExpandableChild(child: Option<*>, x: Int, y: Int, w: Int) {
                    if (mouseX in x..(x + w) && mouseY in y..(y + 28) && y + 28 > contentY && y < contentY + contentH) {
                        Tooltip.renderForOption(graphics, child, mouseX, mouseY, width, height)
                    }
                }
                override fun onNestedChild(child: Option<*>, x: Int, y: Int, w: Int) {
                    if (mouseX in x..(x + w) && mouseY in y..(y + 28) && y + 28 > contentY && y < contentY + contentH) {
                        Tooltip.renderForOption(graphics, child, mouseX, mouseY, width, height)
                    }
                }
            },
        )
    }

    // --- Back button ---

    /** Renders back button at header level. textY = same baseline as title text. */
    private fun renderBackButton(graphics: GuiGraphicsExtractor, textY: Int, mouseX: Int, mouseY: Int) {
        val backX = panelX + 8
        val backY = panelY + 4
        // The link shows the current view's title after the glyph.
        val title = pageStack.current().title
        val backText = "\u25C0" + "  " + title.string
        // The area starts 8 pixels in and 4 below the panel top, is the text width plus 8 wide and
        // headerH - 8 = 24 tall; backButtonHitTest repeats this geometry, so the two must change
        // together.
        val backW = UIRenderer.textWidth(backText) + 8
        val backH = headerH - 8

        val hovered = mouseX in backX until (backX + backW) && mouseY in backY until (backY + backH)
        backHover.update(hovered)
        val m = backHover.multiplier()
        val textColor = Colors.lerp(0xFFAAAAAA.toInt(), 0xFFFFFFFF.toInt(), m)
        UIRenderer.drawText(graphics, backText, backX, textY, textColor)
    }

    /**
     * Always false at the root; otherwise it tests the same rectangle renderBackButton hovers.
     */
    private fun backButtonHitTest(mx: Int, my: Int): Boolean {
        if (!pageStack.canGoBack()) return false
        val backX = panelX + 8
        val backY = panelY + 4
        val title = pageStack.current().title
        val backText = "\u25C0" + "  " + title.string
        val backW = UIRenderer.textWidth(backText) + 8
        val backH = headerH - 8
        return mx in backX until (backX + backW) && my in backY until (backY + backH)
    }

    // --- Input ---

    // Esc is handled by the polled input callbacks
    override fun shouldCloseOnEsc(): Boolean = false

    /**
     * Wheel events arrive through this Screen override, not through InputPoller; only inside the
     * content rectangle do they become scroll velocity, and other positions go to the default
     * handler.
     */
    override fun mouseScrolled(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        val overscrollDist = when {
            targetScroll < 0f -> -targetScroll
            maxScroll > 0f && targetScroll > maxScroll -> targetScroll - maxScroll
            else -> 0f
        }
        // Example: 40 pixels past an edge gives 1 / (1 + 40 × 0.05) = 1/3, so one wheel notch adds
        // about 2.67 to the velocity instead of 8.
        val inputResistance = 1f / (1f + overscrollDist * OVERSCROLL_RESISTANCE)
        if (mouseX >= contentX && mouseX < contentX + contentW && mouseY >= contentY && mouseY < contentY + contentH) {
            // Add velocity proportional to scroll wheel input
            scrollVelocity -= verticalAmount.toFloat() * SCROLL_IMPULSE * inputResistance // subtract because positive verticalAmount = scroll up = negative offset
            return true
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount)
    }

    /**
     * Click targets are tried in a fixed order, and the first that takes the click ends the
     * search: back link, collapse button, settings icon, search bar, tabs, footer buttons, then
     * the option list.
     */
    private fun handleMouseClick(mx: Double, my: Double, button: Int) {
        val imx = mx.toInt(); val imy = my.toInt()
        // Uses the animated width, so a collapsed sidebar takes clicks only in its narrow strip.
        val inSidebar = imx in panelX until (panelX + sidebarAnimW.toInt()) && imy in panelY until (panelY + panelH)

        // Back button
        if (button == 0 && inSidebar && backButtonHitTest(imx, imy)) {
            net.renrelio.catalyst.gui.SoundUtil.playClick()
            navigateBack(); return
        }

        // Collapse button
        if (inSidebar && collapseBtn.mouseClick(mx, my, button)) return
        // Settings icon (main page only)
        if (inSidebar && !pageStack.canGoBack()) {
            if (settingsIcon.mouseClick(mx, my, button)) return
        }

        // Search bar
        if (searchBar?.mouseClick(mx, my, button) == true) return

        // Tab buttons
        if (inSidebar) {
            for (btn in tabBtns) { if (btn.mouseClick(mx, my, button)) return }
        }
        // Footer buttons
        if (applyBtn.mouseClick(mx, my, button)) return
        if (doneBtn.mouseClick(mx, my, button)) return

        // Option rows + collapsible headers
        val groups = activeGroups() ?: return

        // Every row is visited; each visitor acts only when the click lands on a row that is at
        // least partly inside the viewport.
        OptionListWalker.walk(
            groups,
            contentY - scrollOffset.toInt(),
            contentX,
            contentW,
            object : OptionListWalker.Visitor {
                override fun onCollapsible(col: Collapsible, x: Int, y: Int, w: Int) {
                    if (imx in x until (x + w) && imy in y until (y + 28) && y + 28 > contentY && y < contentY + contentH) {
                        // Left or right button toggles the group, remembers its state and
                        // recomputes the range for the new height.
                        if (button == 0 || button == 1) {
                            net.renrelio.catalyst.gui.SoundUtil.playClick()
                            col.toggle(); CollapseMemory.saveCollapsible(col); recalcScroll()
                        }
                    }
                }

                override fun onOption(option: Option<*>, x: Int, y: Int, w: Int, isChildOfCollapsible: Boolean) {
                    // Disabled or unsupported options ignore clicks entirely.
                    if (imx in x until (x + w) && imy in y until (y + 28) && y + 28 > contentY && y < contentY + contentH && option.isEnabled && option.supportStatus.isSupported) {
                        val controlClicked = option.control.mouseClick(x, y, w, 28, imx, imy, button)
                        // The control gets the first chance; a click it did not take toggles an
                        // expandable option, and on any other option it still focuses the option
                        // and starts a drag.
                        when {
                            controlClicked -> {
                                focusedOption = option
                                InputPoller.isDragging = true
                            }
                            option.expandable != null && (button == 0 || button == 1) -> {
                                net.renrelio.catalyst.gui.SoundUtil.playClick()
                                option.expandable.state.toggle(); CollapseMemory.saveExpandable(option); recalcScroll()
                            }
                            else -> {
                                focusedOption = option
                                InputPoller.isDragging = true
                            }
                        }
                    }
                }

                override fun onExpandableChild(child: Option<*>, x: Int, y: Int, w: Int) {
                    if (imx in x until (x + w) && imy in y until (y + 28) && y + 28 > contentY && y < contentY + contentH && child.isEnabled && child.supportStatus.isSupported) {
                        val controlClicked = child.control.mouseClick(x, y, w, 28, imx, imy, button)
                        when {
                            controlClicked -> {
                                focusedOption = child
                                InputPoller.isDragging = true
                            }
                            child.expandable != null && (button == 0 || button == 1) -> {
                                net.renrelio.catalyst.gui.SoundUtil.playClick()
                                child.expandable.state.toggle(); CollapseMemory.saveExpandable(child); recalcScroll()
                            }
                            else -> {
                                focusedOption = child
                                InputPoller.isDragging = true
                            }
                        }
                    }
                }

                // Nested children have no expand toggle: they are focused and marked as dragging
                // before the control sees the click.
                override fun onNestedChild(child: Option<*>, x: Int, y: Int, w: Int) {
                    if (imx in x until (x + w) && imy in y until (y + 28) && y + 28 > contentY && y < contentY + contentH && child.isEnabled && child.supportStatus.isSupported) {
                        focusedOption = child
                        InputPoller.isDragging = true
                        child.control.mouseClick(x, y, w, 28, imx, imy, button)
                    }
                }
            },
        )
    }

    /**
     * The focused row is found again by equality on every drag event, so the control gets its
     * current rectangle after scrolling; if it is not among the groups shown, nothing happens.
     */
    private fun handleMouseDrag(mx: Int, my: Int, dx: Double, dy: Double) {
        val opt = focusedOption ?: return
        val groups = activeGroups() ?: return
        OptionListWalker.walk(
            groups,
            contentY - scrollOffset.toInt(),
            contentX,
            contentW,
            object : OptionListWalker.Visitor {
                override fun onOption(option: Option<*>, x: Int, y: Int, w: Int, isChildOfCollapsible: Boolean) {
                    if (option == opt) {
                        option.control.mouseDrag(x, y, w, 28, mx, my, dx, dy)
                        // This return leaves only the visitor callback; the walk goes on over the
                        // remaining rows.
                        return
                    }
                }

                override fun onExpandableChild(child: Option<*>, x: Int, y: Int, w: Int) {
                    if (child == opt) {
                        child.control.mouseDrag(x, y, w, 28, mx, my, dx, dy)
                        return
                    }
                }

                override fun onNestedChild(child: Option<*>, x: Int, y: Int, w: Int) {
                    if (child == opt) {
                        child.control.mouseDrag(x, y, w, 28, mx, my, dx, dy)
                        return
                    }
                }
            },
        )
    }

    /**
     * Buttons are released whether or not the press started on them; focusedOption stays set after
     * release, so keys keep going to that control until focus moves or the view changes.
     */
    private fun handleMouseRelease(mx: Int, my: Int, button: Int) {
        // Always release buttons
        for (btn in tabBtns) btn.mouseRelease()
        collapseBtn.mouseRelease()
        applyBtn.mouseRelease()
        doneBtn.mouseRelease()
        // End any active slider drag
        val opt = focusedOption ?: return
        // The control receives zeros for its rectangle here, unlike on click and drag.
        opt.control.mouseRelease(0, 0, 0, 0, mx, my, button)
    }

    private fun handleKeyPress(keyCode: Int, scanCode: Int, modifiers: Int) {
        // Search bar gets the key first, then the focused option's control
        if (searchBar?.keyPress(keyCode, scanCode, modifiers) == true) return
        // Without a focused option, keys the search bar did not take are dropped.
        val opt = focusedOption ?: return
        opt.control.keyPress(keyCode, scanCode, modifiers)
    }

    /**
     * Flags are gathered from every page before applyAll runs; visible chunks reload when any
     * feature reports RELOAD_CHUNKS or changedFlags included REQUIRES_RENDERER_RELOAD, and
     * hasChanges is cleared directly rather than through updateChanges.
     */
    private fun applyChanges() {
        val allPages = pageStack.allPages()
        val flags = allPages.flatMap { it.changedFlags() }.toSet()
        allPages.forEach { it.applyAll() }
        CatalystConfig.save()
        val effects = FeatureRegistry.notifyApply()
        if (ApplyEffect.RELOAD_CHUNKS in effects || OptionFlag.REQUIRES_RENDERER_RELOAD in flags)
            net.renrelio.catalyst.util.ChunkReloadUtil.reloadVisible()
        hasChanges = false; applyBtn.enabled = false
    }

    private fun applyAndClose() {
        // With pending changes, Done opens the modal instead of closing.
        if (hasChanges) { showUnsavedChangesModal(); return }
        onClose()
    }

    /**
     * Both modal actions end here; discarding just leaves without applyAll.
     */
    override fun onClose() {
        Tooltip.reset()
        minecraft.setScreen(parent)
    }

    private fun showUnsavedChangesModal() {
        // With dismissOnOutsideClick(false), a click outside the modal does not dismiss it.
        activeModal = Modal.builder()
            .title(Component.translatable("catalyst.modal.unsaved.title"))
            .titleColor(0xFFFFAA00.toInt())
            .description(Component.translatable("catalyst.modal.unsaved.body"))
            .action(Component.translatable("catalyst.modal.unsaved.discard"), ButtonVariant.DANGER) { onClose() }
            .action(Component.translatable("catalyst.modal.unsaved.save_close"), ButtonVariant.DEFAULT) { applyChanges(); onClose() }
            .dismissOnOutsideClick(false)
            .build()
    }

    /** True while a modal is open; clears a modal that has been dismissed. */
    private fun modalActive(): Boolean {
        // Dismissed modals are cleared lazily, here and in the render pass, not at the moment they
        // dismiss themselves.
        return activeModal?.let { modal ->
            if (modal.isDismissed) { activeModal = null; false } else true
        } ?: false
    }

    /** Input callbacks for [InputPoller]; while a modal is open, input goes to the modal or is dropped. */
    private val inputCallbacks = object : InputPoller.Callbacks {
        // With a modal open, a click goes to the modal only and never reaches the panel
        // underneath.
        override fun onClick(mx: Double, my: Double, button: Int) {
            activeModal?.let { modal ->
                modal.mouseClick(mx, my, button)
                if (modal.isDismissed) activeModal = null
                return
            }
            handleMouseClick(mx, my, button)
        }
        override fun onRelease(mx: Int, my: Int, button: Int) {
            // With a modal open, releases go only to it, even a dismissed one not yet cleared.
            activeModal?.let { modal -> modal.mouseRelease(); return }
            handleMouseRelease(mx, my, button)
        }
        override fun onDrag(mx: Int, my: Int, dx: Double, dy: Double) {
            if (modalActive()) return
            handleMouseDrag(mx, my, dx, dy)
        }
        override fun onEsc() {
            // Esc is handled in priority order: modal, focused search bar, one view back, the
            // unsaved-changes modal, and finally closing.
            activeModal?.let { modal ->
                modal.keyPress(GLFW.GLFW_KEY_ESCAPE)
                if (modal.isDismissed) activeModal = null
                return
            }
            if (searchBar?.isFocused() == true) searchBar?.keyPress(GLFW.GLFW_KEY_ESCAPE, 0, 0)
            else if (pageStack.canGoBack()) navigateBack()
            else if (hasChanges) showUnsavedChangesModal()
            else onClose()
        }
        override fun onKeyPress(keyCode: Int, scanCode: Int, modifiers: Int) {
            if (modalActive()) return
            handleKeyPress(keyCode, scanCode, modifiers)
        }
        override fun onSearchKey(keyCode: Int) {
            if (modalActive()) return
            searchBar?.keyPress(keyCode, 0, 0)
        }
        override fun onCharTyped(chr: Char) {
            if (modalActive()) return
            searchBar?.charTyped(chr, 0)
        }
        override fun onSearchFocus() {
            if (modalActive()) return
            searchBar?.focus()
        }
        override fun onSelectAll() {
            if (modalActive()) return
            searchBar?.selectAll()
        }
        override fun onSave() {
            if (modalActive()) return
            // Applies only when something has changed; otherwise it does nothing.
            if (hasChanges) applyChanges()
        }
        // Reports search focus even while a modal is open.
        override fun isSearchFocused(): Boolean = searchBar?.isFocused() ?: false
    }

    private companion object {
        /**
         * Full tab height; tickSidebar morphs tabs between 16 pixels and this.
         */
        const val TAB_HEIGHT = 20

        /** Tab indicator lerp speed */
        const val TAB_INDICATOR_SPEED = 0.25f

        /** Scroll lerp speed */
        const val SCROLL_LERP_SPEED = 0.35f

        /** Scroll: impulse per wheel tick (subtracted when wheel goes up) */
        const val SCROLL_IMPULSE = 8.0f

        /** Scroll: velocity friction 0-1 (0.86 = silky glide) */
        const val SCROLL_FRICTION = 0.86f

        /** Scroll: minimum velocity in px/tick to keep sliding */
        const val SCROLL_VELOCITY_THRESHOLD = 0.5f

        /** Scroll: bounce-back spring strength */
        const val OVERSCROLL_SPRING = 0.45f

        /** Scroll: over-scroll resistance (0-1, lower = harder to pull past edges) */
        const val OVERSCROLL_RESISTANCE = 0.05f

        /** Scroll: below this distance past edge, snap to exact 0 / maxScroll */
        const val OVERSCROLL_SNAP = 1.0f

        /** Scroll: max pixels over-scroll can go past edges */
        const val MAX_OVERSCROLL = 80f

        /**
         * The 92-pixel difference between these widths is the denominator of sidebarProgress.
         */
        const val SIDEBAR_EXPANDED_W = 120
        const val SIDEBAR_COLLAPSED_W = 28

        /** Sidebar expand/collapse animation speed (lerp factor per tick, 0-1). Higher = snappier. */
        const val SIDEBAR_ANIM_SPEED = 0.22f

        /** Sidebar progress above which the tab indicator bar is drawn */
        const val SIDEBAR_MORPH_THRESHOLD = 0.40f
    }
}
