/*
 * Routes key events from a host view to its key responders, and falls back to editing the focused
 * text input directly or sending the event back through the root view. The same class also picks
 * and initializes a stream extractor, reads a RecyclerView's children, and holds engine or Dart
 * callback setup data. Each constructor fixes element and fills the three untyped slots. Every
 * method casts those slots to the types its own constructor stored, so a method only works on an
 * instance made by the matching constructor. Key routing and text editing share the set of
 * redispatched events kept in second.
 */
package app.input

import android.content.Context
import android.content.res.AssetManager
import android.net.Uri
import android.text.InputType
import android.text.Selection
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.recyclerview.widget.RecyclerView
import bitset.Bucket
import callbacks.ResponderCallback
import checks.Checks
import collect.CollectUtils
import com.google.common.base.Joiner
import com.google.common.collect.ImmutableList
import com.google.common.collect.Lists
import datasource.DataReader
import embedding.EmbedderResponder
import embedding.EventCallbackBuilder
import embedding.HostView
import embedding.KeyResponder
import embedding.ViewDelegate
import extractor.DefaultInput
import extractor.ExtractorsFactory
import extractor.StreamExtractor
import functions.IndexedFunction
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.plugin.editing.InputConnectionAdaptor
import io.flutter.view.FlutterCallbackInformation
import jni.JniProvider
import keyboardstate.KeyboardStateChannel
import keyevents.KeyEventMessenger
import loader.EngineLoader
import output.ExtractorOutput
import parsing.UnrecognizedFormatException
import recycler.ChildCallback
import responders.ChannelResponder
import support.ContextDelegate
import threads.PoolThreadFactory
import java.io.EOFException
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.Executors

/**
 * Holder shared by several small helpers; [element] tells which role an instance plays
 * and what its three slots hold.
 */
class KeyboardEventRouter {

  companion object {
    @JvmField
    var instanceLazy: KeyboardEventRouter? = null

    @JvmStatic
    fun getInstance(): KeyboardEventRouter {
      // On the first call this builds an element 2 router whose slots hold the engine loader, the
      // JNI provider and the executor; later calls return that same object.
      if (instanceLazy == null) {
        val jniProvider = JniProvider()
        val threadFactory = PoolThreadFactory()
        threadFactory.threadId = 0
        // A cached pool creates threads on demand through this factory and reuses idle ones; the
        // loader and the router share this one executor.
        val executorService = Executors.newCachedThreadPool(threadFactory)
        val flutterJni = FlutterJNI()
        val engineLoader = EngineLoader()
        // The loader starts with initialized set to false and is given the same FlutterJNI and
        // executor that the router keeps.
        engineLoader.initialized = false
        engineLoader.flutterJni = flutterJni
        engineLoader.executorService = executorService
        val router = KeyboardEventRouter()
        // Slot layout for element 2: first holds the loader, second holds the JNI
        // provider and third holds the executor.
        router.first = engineLoader
        router.second = jniProvider
        router.third = executorService
        // The router is stored only after every slot is filled, so getInstance never hands out a
        // half-built instance.
        instanceLazy = router
      }
      return instanceLazy!!
    }
  }

  /** Role of this instance; selects how the slots below are read. */
  val element: Int

  /**
   * What this slot holds depends on element: 0 the ChildCallback, 1 the ExtractorsFactory, 2 the
   * EngineLoader, 3 the KeyResponder array, 4 the Context, 5 the AssetManager.
   */
  var first: Any? = null
  /**
   * By element: 0 a Bucket(6), 1 the chosen StreamExtractor (null until one is picked), 2 the
   * JniProvider, 3 the set of redispatched KeyEvents, 4 the ContextDelegate, 5 the bundle path.
   */
  var second: Any? = null
  /**
   * By element: 0 an ArrayList whose size toString reports, 1 the latest DefaultInput, 2 the
   * executor, 3 the ViewDelegate, 5 the FlutterCallbackInformation; it is left null for 4.
   */
  var third: Any? = null

  /**
   * Used by getInstance, which fills the slots itself after construction.
   */
  constructor() {
    element = 2
  }

  constructor(
    context: Context,
    contextDelegate: ContextDelegate
  ) {
    element = 4
    first = context
    second = contextDelegate
  }

  constructor(
    childCallback: ChildCallback
  ) {
    // getChildView, getChildCount2 and the element 0 branch of toString read these three slots.
    element = 0
    first = childCallback
    second = Bucket(6)
    third = ArrayList<Any?>()
  }

  constructor(
    extractorsFactory: ExtractorsFactory
  ) {
    // The extractor and input slots stay null until initExtractor runs.
    element = 1
    first = extractorsFactory
  }

  constructor(
    viewDelegate: ViewDelegate
  ) {
    element = 3
    // This set must exist before any event arrives, because dispatchKeyEvent2 and
    // handleTextKeyEvent both cast this slot to a HashSet.
    second = HashSet<KeyEvent>()
    third = viewDelegate
    val hostView = viewDelegate as HostView
    // Every event goes to both responders in this order, and both talk through the host view's
    // binaryMessenger.
    first = arrayOf<KeyResponder>(
      EmbedderResponder(hostView.binaryMessenger),
      ChannelResponder(KeyEventMessenger(hostView.binaryMessenger))
    )
    // The router becomes the handler of a keyboard state channel on the same messenger.
    KeyboardStateChannel(hostView.binaryMessenger).handler = this
  }

  constructor(
    assetManager: AssetManager,
    bundlePath: String,
    callbackInformation: FlutterCallbackInformation
  ) {
    // Only toString reads these slots, and it prints them as a DartCallback description.
    element = 5
    first = assetManager
    second = bundlePath
    third = callbackInformation
  }

  /** Returns the position of the current extractor input; -1 if there is none. */
  fun getPosition(): Long {
    // initExtractor replaces this input on every call, so the result follows the most recent
    // input; before the first call the slot is null and -1 comes back.
    val input = third as DefaultInput?
    if (input != null) {
      return input.position
    }
    return -1L
  }

  /** Returns the child view at the given index of the RecyclerView. */
  fun getChildView(i: Int): View? {
    // Valid only for element 0 instances; i goes straight to getChildAt, which returns null for an
    // index outside the attached children.
    return ((first as ChildCallback).recyclerView as RecyclerView).getChildAt(i)
  }

  /** Returns the number of child views of the RecyclerView. */
  fun getChildCount2(): Int {
    // Counts only the children currently attached as views, as ViewGroup.getChildCount does.
    return ((first as ChildCallback).recyclerView as RecyclerView).getChildCount()
  }

  /**
   * Hands a key event to every responder; without responders the event goes to text input.
   * Returns false for an event that this router redispatched itself.
   */
  @Suppress("UNCHECKED_CAST")
  fun dispatchKeyEvent2(keyEvent: KeyEvent): Boolean {
    // Valid only for element 3 instances, where this slot holds the responder array.
    val responders = first as Array<KeyResponder>
    // An event found in the set was sent back through the root view by handleTextKeyEvent.
    // Removing it and returning false lets the view hierarchy handle it normally; routing it to
    // the responders again would loop.
    if ((second as HashSet<KeyEvent>).remove(keyEvent)) {
      return false
    }

    if (responders.size > 0) {
      // All responders share one builder, but each gets its own callback with called reset to
      // false, so each responder answers through a separate callback object.
      val callbackBuilder = EventCallbackBuilder(this, keyEvent)
      for (responder in responders) {
        val callback = ResponderCallback()
        callback.builder = callbackBuilder
        callback.called = false
        responder.handleEvent(keyEvent, callback)
      }
      // The method returns true whatever the responders later decide; the event is claimed as soon
      // as it is handed out.
      return true
    }
    // Reached only with an empty responder array; the event then goes straight to text input or
    // redispatch.
    handleTextKeyEvent(keyEvent)
    return true
  }

  /**
   * Lets the text input connection handle the key event; otherwise redispatches it to the root view.
   */
  @Suppress("UNCHECKED_CAST")
  fun handleTextKeyEvent(keyEvent: KeyEvent) {
    val redispatchedEvents = second as HashSet<KeyEvent>
    // Without a ViewDelegate nothing happens, not even a redispatch.
    val viewDelegate = third as ViewDelegate?
    if (viewDelegate != null) {
      val textInputPlugin = (viewDelegate as HostView).textInputPlugin
      var eventHandled = false
      // When the input method is not accepting text, eventHandled stays false and the event is
      // redispatched below.
      if (textInputPlugin.mImm.isAcceptingText) {
        val inputConnection: InputConnection? = textInputPlugin.lastInputConnection
        if (inputConnection != null) {
          // The adaptor's editable is changed directly; any other connection just receives the raw
          // event.
          if (inputConnection is InputConnectionAdaptor) {
            val editable: SpannableStringBuilder = inputConnection.mEditable
            // Only key-down events are acted on here; key-up events stay unhandled and are
            // redispatched.
            if (keyEvent.action == KeyEvent.ACTION_DOWN) {
              if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                // true picks left and false picks right, and up and down follow the same pattern
                // below; the shift state is passed on with each call.
                eventHandled = inputConnection.handleHorizontalMovement(true, keyEvent.isShiftPressed)
              } else if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                eventHandled = inputConnection.handleHorizontalMovement(false, keyEvent.isShiftPressed)
              } else if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                eventHandled = inputConnection.handleVerticalMovement(true, keyEvent.isShiftPressed)
              } else if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                eventHandled = inputConnection.handleVerticalMovement(false, keyEvent.isShiftPressed)
              } else {
                // ANDing imeOptions with IME_MASK_ACTION keeps only the action bits and drops the
                // IME flag bits before the action is performed.
                if ((keyEvent.keyCode == KeyEvent.KEYCODE_ENTER || keyEvent.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
                  && (inputConnection.mEditorInfo.inputType and InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0
                ) {
                  // Single-line field: Enter triggers the editor action instead of a newline.
                  inputConnection.performEditorAction(inputConnection.mEditorInfo.imeOptions and EditorInfo.IME_MASK_ACTION)
                  eventHandled = true
                } else {
                  // The two offsets can come in either order, and -1 means the editable has no
                  // selection, which leaves the event unhandled.
                  val selectionStart = Selection.getSelectionStart(editable)
                  val selectionEnd = Selection.getSelectionEnd(editable)
                  // unicodeChar is 0 for keys with no printable character, and those keys are left
                  // unhandled.
                  val unicodeChar = keyEvent.unicodeChar
                  if (selectionStart >= 0 && selectionEnd >= 0 && unicodeChar != 0) {
                    // Worked example: start 5 and end 2 give min 2 and max 5, so characters 2 to 4
                    // are deleted, the character is inserted at 2 and the cursor lands at 3.
                    val min = Math.min(selectionStart, selectionEnd)
                    val max = Math.max(selectionStart, selectionEnd)
                    // The batch groups the delete, the insert and the selection change so the
                    // input method sees them as one update.
                    inputConnection.beginBatchEdit()
                    if (min != max) {
                      editable.delete(min, max)
                    }
                    editable.insert(min, unicodeChar.toChar().toString())
                    val newSelection = min + 1
                    inputConnection.setSelection(newSelection, newSelection)
                    inputConnection.endBatchEdit()
                    eventHandled = true
                  }
                }
              }
            }
          } else {
            // The connection's return value decides whether the event counts as handled.
            eventHandled = inputConnection.sendKeyEvent(keyEvent)
          }
        }
      }
      if (!eventHandled) {
        // The event is added before dispatching so that, when it reaches dispatchKeyEvent2 again,
        // it is recognized, removed and not routed again.
        redispatchedEvents.add(keyEvent)
        (viewDelegate as HostView).rootView.dispatchKeyEvent(keyEvent)
        // The event should come back through dispatchKeyEvent2 and be removed there.
        if (redispatchedEvents.remove(keyEvent)) {
          // If the set still holds the event, nothing removed it during dispatch; removing it here
          // keeps a stale entry out of the set.
          Log.w("KeyboardManager", "A redispatched key event was consumed before reaching KeyboardManager")
        }
      }
    }
  }

  /**
   * Picks the extractor that can read the stream (sniffing each one when there are several)
   * and initializes it with the given output.
   */
  fun initExtractor(
    dataReader: DataReader,
    uri: Uri,
    responseHeaders: Map<String, List<String>>,
    position: Long,
    length: Long,
    output: ExtractorOutput
  ) {
    // The new input is stored even when an extractor was already chosen, so getPosition reports
    // this input afterwards.
    val input = DefaultInput(dataReader, position, length)
    third = input
    // An extractor is picked and initialized only once; later calls only replace the input.
    if (second != null) {
      return
    }
    // Valid only for element 1 instances.
    val extractors = (first as ExtractorsFactory).createExtractors(uri, responseHeaders)
    CollectUtils.checkNonNegative(extractors.size, "expectedSize")
    val sniffFailures = ImmutableList.builderWithExpectedSize<Any?>(extractors.size)
    // A single extractor is used without sniffing. With zero extractors the loop does not run,
    // nothing is chosen and the exception below is thrown.
    if (extractors.size != 1) {
      for (extractor in extractors) {
        try {
          // The first extractor whose sniff returns true wins, and the ones after it are not
          // tried.
          if (extractor.sniff(input)) {
            second = extractor
            // peekPosition is reset to 0 after every sniff, so neither the next extractor nor the
            // chosen one sees the previous sniff's peeks.
            input.peekPosition = 0
            break
          }
          // Details from each extractor that rejects the input are collected in sniffFailures.
          sniffFailures.addAll(extractor.sniffFailureDetails())
        } catch (e: EOFException) {
          // The input ended while sniffing; the next extractor is tried.
        } catch (e: Throwable) {
          // Even on an unexpected error, the input must not have advanced while no extractor was
          // chosen; peeking is reset before the error is rethrown.
          Checks.checkState(second != null || input.position == position)
          input.peekPosition = 0
          throw e
        }
        // Sniffing may only peek: unless an extractor was picked, input.position must still equal
        // the starting position, or checkState fails.
        Checks.checkState(second != null || input.position == position)
        input.peekPosition = 0
      }
      if (second == null) {
        // The message names every offered extractor, each mapped through IndexedFunction(29) and
        // joined with commas.
        val message = "None of the available extractors (" +
          Joiner.on(", ").join(Lists.transform(ImmutableList.copyOf(extractors), IndexedFunction(29))) +
          ") could read the stream."
        val failures = sniffFailures.build()
        val exception = UnrecognizedFormatException(message, null, false, 1, uri,
          ImmutableList.copyOf(failures))
        throw exception
      }
    } else {
      second = extractors[0]
    }
    (second as StreamExtractor).init(output)
  }

  /**
   * Only elements 0 and 5 have their own text; every other element uses Any.toString.
   */
  override fun toString(): String {
    when (element) {
      0 -> {
        // This prints the Bucket's own text followed by ", hidden list:" and the list size, for
        // example ", hidden list:0" for a new instance.
        return (second as Bucket).toString() + ", hidden list:" +
          (third as ArrayList<*>).size
      }

      5 -> {
        val bundlePath = second as String
        val callbackInformation = third as FlutterCallbackInformation
        return "DartCallback( bundle path: " + bundlePath +
          ", library path: " + callbackInformation.callbackLibraryPath +
          ", function: " + callbackInformation.callbackName + " )"
      }

      else -> return super.toString()
    }
  }
}
