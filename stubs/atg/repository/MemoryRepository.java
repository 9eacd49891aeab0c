// Stand-in for the repository that the host platform hands in: an in-memory MutableRepository
// that reads its item descriptors from a plain XML definition and keeps its items in memory.
package atg.repository;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * In-memory repository. Its definition declares each item descriptor as
 * &lt;item-descriptor name="..."&gt; with its &lt;property name="..."/&gt; elements; a property with
 * data-type="set" starts as an empty set in each new item.
 */
public class MemoryRepository implements MutableRepository {

    /**
     * The names of the set properties, by item descriptor name
     */
    Map<String, List<String>> mSetPropertyNames = new HashMap<>();

    /**
     * The items added, by id, in the order they were added
     */
    Map<String, Item> mItems = new LinkedHashMap<>();

    int mLastId;

    /**
     * @param pDefinition the repository's XML definition
     */
    public MemoryRepository(URL pDefinition)
            throws IOException, SAXException, ParserConfigurationException {
        NodeList descriptors = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(pDefinition.toString()).getElementsByTagName("item-descriptor");
        for (int i = 0; i < descriptors.getLength(); i++) {
            Element descriptor = (Element) descriptors.item(i);
            List<String> setPropertyNames = new ArrayList<>();
            NodeList properties = descriptor.getElementsByTagName("property");
            for (int j = 0; j < properties.getLength(); j++) {
                Element property = (Element) properties.item(j);
                if ("set".equals(property.getAttribute("data-type"))) {
                    setPropertyNames.add(property.getAttribute("name"));
                }
            }
            mSetPropertyNames.put(descriptor.getAttribute("name"), setPropertyNames);
        }
    }

    List<String> getSetPropertyNames(String pItemDescriptorName)
            throws RepositoryException {
        List<String> setPropertyNames = mSetPropertyNames.get(pItemDescriptorName);
        if (setPropertyNames == null) {
            throw new RepositoryException("no item descriptor " + pItemDescriptorName);
        }
        return setPropertyNames;
    }

    public RepositoryView getView(String pItemDescriptorName)
            throws RepositoryException {
        getSetPropertyNames(pItemDescriptorName);
        return new View(pItemDescriptorName);
    }

    public MutableRepositoryItem createItem(String pItemDescriptorName)
            throws RepositoryException {
        Item item = new Item(pItemDescriptorName);
        for (String name : getSetPropertyNames(pItemDescriptorName)) {
            item.mValues.put(name, new LinkedHashSet<>());
        }
        return item;
    }

    public RepositoryItem addItem(MutableRepositoryItem pItem) {
        Item item = (Item) pItem;
        item.mId = String.valueOf(++mLastId);
        mItems.put(item.mId, item);
        return item;
    }

    /**
     * Returns the stored item itself: its changes are seen at once, and updateItem only checks it.
     */
    public MutableRepositoryItem getItemForUpdate(String pId, String pItemDescriptorName)
            throws RepositoryException {
        Item item = mItems.get(pId);
        if (item == null || !item.mItemDescriptorName.equals(pItemDescriptorName)) {
            throw new RepositoryException("no " + pItemDescriptorName + " item " + pId);
        }
        return item;
    }

    public void updateItem(MutableRepositoryItem pItem)
            throws RepositoryException {
        if (mItems.get(pItem.getRepositoryId()) != pItem) {
            throw new RepositoryException("item " + pItem.getRepositoryId() + " was not added");
        }
    }

    /**
     * The items of one item descriptor; it builds its own queries.
     */
    class View implements RepositoryView, QueryBuilder {

        String mItemDescriptorName;

        View(String pItemDescriptorName) {
            mItemDescriptorName = pItemDescriptorName;
        }

        public QueryBuilder getQueryBuilder() {
            return this;
        }

        public QueryExpression createPropertyQueryExpression(String pPropertyName) {
            return new Expression(pPropertyName, null);
        }

        public QueryExpression createConstantQueryExpression(Object pValue) {
            return new Expression(null, pValue);
        }

        public Query createComparisonQuery(QueryExpression pLeft, QueryExpression pRight, int pOperator)
                throws RepositoryException {
            // Only EQUALS is accepted here. The platform's QueryBuilder also builds other
            // comparisons, such as greater-than, with its other operator constants.
            if (pOperator != EQUALS) {
                throw new RepositoryException("unsupported operator " + pOperator);
            }
            return new Comparison((Expression) pLeft, (Expression) pRight);
        }

        public RepositoryItem[] executeQuery(Query pQuery, int pStart, int pEnd) {
            Comparison comparison = (Comparison) pQuery;
            // Returns an empty array when nothing matches, whereas the platform's
            // RepositoryView.executeQuery returns null when there are no results.
            return mItems.values().stream()
                .filter(item -> item.mItemDescriptorName.equals(mItemDescriptorName)
                    && Objects.equals(comparison.mLeft.valueOf(item), comparison.mRight.valueOf(item)))
                .skip(pStart).limit(Math.max(0, pEnd - pStart)).toArray(RepositoryItem[]::new);
        }

    }

    /**
     * A property's value when the property name is set, else a constant.
     */
    static class Expression implements QueryExpression {

        String mPropertyName;
        Object mValue;

        Expression(String pPropertyName, Object pValue) {
            mPropertyName = pPropertyName;
            mValue = pValue;
        }

        Object valueOf(RepositoryItem pItem) {
            return mPropertyName == null ? mValue : pItem.getPropertyValue(mPropertyName);
        }

    }

    /**
     * Matches the items on which both expressions are equal.
     */
    static class Comparison implements Query {

        Expression mLeft;
        Expression mRight;

        Comparison(Expression pLeft, Expression pRight) {
            mLeft = pLeft;
            mRight = pRight;
        }

    }

    /**
     * An item, with its property values.
     */
    static class Item implements MutableRepositoryItem {

        String mItemDescriptorName;
        String mId;
        Map<String, Object> mValues = new HashMap<>();

        Item(String pItemDescriptorName) {
            mItemDescriptorName = pItemDescriptorName;
        }

        public String getRepositoryId() {
            return mId;
        }

        public Object getPropertyValue(String pPropertyName) {
            return mValues.get(pPropertyName);
        }

        public void setPropertyValue(String pPropertyName, Object pValue) {
            mValues.put(pPropertyName, pValue);
        }

    }

}
