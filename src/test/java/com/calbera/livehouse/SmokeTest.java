package com.calbera.livehouse;
import static org.junit.Assert.*;
import com.calbera.livehouse.base.ApplicationEx;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
  @Test public void app() throws Exception {
    com.calbera.livehouse.stub.StubBackend.start();
    assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationEx);
    assertNotNull(ApplicationEx.appSdCardPath);
  }
}
