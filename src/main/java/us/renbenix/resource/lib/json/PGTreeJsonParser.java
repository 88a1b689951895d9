/*
 * Converts a deserialized package bean (Data with nested Nodes and Tags) into model objects. It
 * builds a category tree, package metadata, single items and a flat tag list. A child node that
 * carries a node value becomes an item of its parent category, and one that carries child nodes
 * becomes a subcategory; a node with both becomes both.
 */
package us.renbenix.resource.lib.json;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.resource.lib.model.PGProductCategory;
import us.renbenix.resource.lib.model.PGProductData;
import us.renbenix.resource.lib.model.PGProductItem;
import us.renbenix.resource.lib.model.PGProductTag;
import us.renbenix.resource.store.jsonbean.Data;
import us.renbenix.resource.store.jsonbean.Nodes;
import us.renbenix.resource.store.jsonbean.Tag;

/**
 * The type Pg tree json parser.
 */
public class PGTreeJsonParser {

    /**
     * 将二维json包解析成树数据结构
     * @param root 根节点数据
     * @param langExt 语言标识
     * @return category
     */
    public List<PGProductCategory> parseProductCategory(Data root,String langExt) {
        // Produces one top-level category per root node, each with a null parentPid.
        List<PGProductCategory> result = new ArrayList<>();
        for(Nodes item : root.nodes){
            PGProductCategory category = parseProductCategory(root,item,langExt,null);
            result.add(category);
        }
        return result;
    }

    /**
     * Parse product data product data.
     *
     * @param data the data
     * @return the product data
     */
    public PGProductData parseProductData(Data data) {
        final PGProductData productData = new PGProductData();
        productData.uuid = data.getUUID();
        productData.type = data.t;
        productData.versionCode = data.v;
        productData.language = data.lang;
        productData.count = data.cnt;
        return productData;
    }

    /**
     * Parse product item product item.
     *
     * @param data the data
     * @return the product item
     */
    public PGProductItem parseProductItem(Nodes data) {
        final PGProductItem item = new PGProductItem();
        item.itemKey = data.node.key;
        item.type = data.node.subt;
        item.itemGuid = data.node.guid;
        item.resType = data.node.t;
        // The item takes the pid of the node that wraps it.
        item.pid = data.pid;
        return item;
    }

    /**
     * Parse product tag list.
     *
     * @param data the data
     * @return the list
     */
    public List<PGProductTag> parseProductTag(Data data) {
        final List<PGProductTag> productTags = new ArrayList<>();
        // Package-level tags get no pid; tags found on nodes get that node's pid.
        final List<Tag> tags = data.tags;
        if (tags != null) {
            for (Tag tag : tags) {
                final PGProductTag tagData = new PGProductTag();
                tagData.uuid = data.getUUID();
                tagData.key = tag.key;
                tagData.md5 = tag.md5;
                tagData.json = tag.json.toString();
                productTags.add(tagData);
            }
        }
        // Node tags are appended after the package tags, in pre-order: each node's tags come
        // before those of its children.
        addProductTag(productTags, data.nodes, data.getUUID());
        return productTags;
    }


    private void addProductTag(List<PGProductTag> productTags, List<Nodes> items, long packUuid) {
        if (productTags == null) return;
        if (items == null) return;
        for (Nodes item : items) {
            for (Tag tag : item.tags) {
                final PGProductTag tagData = new PGProductTag();
                tagData.pid = item.pid;
                tagData.uuid = packUuid;
                tagData.key = tag.key;
                tagData.md5 = tag.md5;
                tagData.json = tag.json.toString();
                productTags.add(tagData);
            }
            if(item.nodes!=null){
                addProductTag(productTags, item.nodes, packUuid);
            }
        }
    }


    /**
     * Parse product category product category.
     *
     * @param data         the data
     * @param nodes        the nodes
     * @param pckLocalLang the pck local lang
     * @param parentPid    the parent pid
     * @return the product category
     */
    public PGProductCategory parseProductCategory(Data data, Nodes nodes, String pckLocalLang, String parentPid) {
        PGProductCategory category = new PGProductCategory();
        category.parentPid = parentPid;
        category.pckVersion = data.v;
        category.pckLocalLang = pckLocalLang;
        category.pckLanguage = data.lang;
        category.type = data.t;
        category.pid = nodes.pid;
        category.changeVersion = nodes.nodes_v;
        category.pckItemCount = nodes.cnt;
        // Adds straight into productItemList and productCategoryList without creating them, so a
        // new PGProductCategory must already hold both lists.
        for (Nodes item:nodes.nodes){
            if(item.node != null){
                PGProductItem pi = this.parseProductItem(item);
                category.productItemList.add(pi);
            }
            if(item.nodes != null){
                // The child's parentPid is this node's pid, and the package language and local
                // language are passed down unchanged.
                PGProductCategory pc = this.parseProductCategory(data, item, pckLocalLang, nodes.pid);
                category.productCategoryList.add(pc);
            }
        }
        return category;
    }

}
