/*
 * Turns the objects chosen in a workspace selection into attachments. It calls each object's
 * getFullPath reflectively and wraps the returned Path in a WorkspacePathAttachment, so the
 * selection needs no common declared type.
 */
package com.galletro.tools.reportbug.ui.util;

import com.galletro.tools.reportbug.model.FileAttachment;
import com.galletro.tools.reportbug.model.WorkspacePathAttachment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;

/**
 * Utility class to perform common operations on attachments.
 * 
 */
public class AttachmentUtil {

    /**
     * Converts an array of resources into <code>WorkspacePathAttachment</code>.
     */
    @SuppressWarnings("deprecation")
    public static List<FileAttachment> convertToWorkspaceAttachments(Object[] selectedResources) {

        List<FileAttachment> attachments = new ArrayList<FileAttachment>();
        ResourcesPlugin.getWorkspace().getRoot();
        for (Object resource : selectedResources) {
            try {
                // A failure for one object, such as having no getFullPath method or returning
                // something that is not a Path, is printed and that object is skipped. The other
                // objects keep their order, so the list may be shorter than the selection.
                Method method = resource.getClass().getMethod("getFullPath", null);
                Path iPath = (Path) method.invoke(resource, null);
                attachments.add(new WorkspacePathAttachment(iPath));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return attachments;
    }
}
