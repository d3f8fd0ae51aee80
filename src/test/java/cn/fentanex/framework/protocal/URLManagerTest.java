/*
 * Checks the address URLManager gives for each category, including the two image categories that
 * give an empty string. With inDomain cleared, the API and upload categories also give an empty
 * string. The log category still gives its address when asked with the extra true argument.
 */
package cn.fentanex.framework.protocal;

import static org.junit.Assert.assertEquals;

import com.evlerio.AppTestCase;

import org.junit.Test;

public class URLManagerTest extends AppTestCase {

    @Test
    public void eachCategoryHasItsAddressAndOutsideTheDomainTheApiIsEmpty() {
        URLManager urls = URLManager.getInstance();
        assertEquals("http://api.service.example/app.json", urls.getURL(URLManager.URL_CATEGORY.UC_API, null));
        assertEquals("http://10.32.11.133:81/fileManage/UploadFiles", urls.getURL(URLManager.URL_CATEGORY.UC_UPLOAD_FILE, null));
        assertEquals("http://10.32.11.133:5000/service", urls.getURL(URLManager.URL_CATEGORY.UC_LOG, null));
        assertEquals("", urls.getURL(URLManager.URL_CATEGORY.UC_IMAGE_VEHICLE, null));
        assertEquals("", urls.getURL(URLManager.URL_CATEGORY.UC_IMAGE_SNAP, null));
        // inDomain belongs to the shared singleton, so the finally block sets it back even when an
        // assertion fails and later tests would otherwise see false.
        urls.inDomain = false;
        try {
            assertEquals("", urls.getURL(URLManager.URL_CATEGORY.UC_API, null));
            assertEquals("", urls.getURL(URLManager.URL_CATEGORY.UC_UPLOAD_FILE, null));
            assertEquals("http://10.32.11.133:5000/service", urls.getURL(URLManager.URL_CATEGORY.UC_LOG, null, true));
        } finally {
            urls.inDomain = true;
        }
    }
}
