package melvavio.erp.hotel.jpush

import melvavio.erp.hotel.Page
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JPushTest {

    @Test
    fun startsAsJPushApplicationWithJPushActivityOpen() {
        assertTrue(Page().activity is JPushActivity)
        assertTrue(RuntimeEnvironment.getApplication() is JPushApplication)
    }
}
