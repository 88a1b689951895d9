/*
 * Event carrying the template name, dispatched after thumbnails finish loading.
 */
package app.edit;

public class TemplateEvent {
    public String template;
}
