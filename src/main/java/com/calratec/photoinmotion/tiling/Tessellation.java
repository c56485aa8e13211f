/*
 * Keeps a mesh of triangular Dimens cells over a bitmap, starting from Dimens.split and splitting
 * cells each time a Photo point is added. addPhoto finds the cell that contains the point,
 * replaces it with three triangles that meet at the point, and then calls refine on each outer
 * edge. refine swaps the diagonal of a neighbouring pair of cells through merge and recurses until
 * no swap is needed. render paints the cells onto a new bitmap, and rebuild replays every photo
 * onto a freshly split mesh. Both lists are copy-on-write, so a loop over them walks a snapshot
 * even while merge adds or removes cells.
 */
package com.calratec.photoinmotion.tiling;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.calratec.photoinmotion.model.Dimens;
import com.calratec.photoinmotion.model.Edge;
import com.calratec.photoinmotion.model.Photo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tessellation {

    private List<Photo> photos = new CopyOnWriteArrayList<>();
    private List<Dimens> cells = new CopyOnWriteArrayList<>();
    private Bitmap bitmap;

    public Tessellation(Bitmap bitmap) {
        this.bitmap = bitmap;
        cells.addAll(Dimens.split(bitmap));
    }

    /**
     * Does a linear scan for another cell that has both end points of the edge, and returns null
     * when the edge lies on the outer boundary.
     */
    private Dimens findNeighbor(Dimens cell, Edge edgeCompartida) {
        for (Dimens celda : cells) {
            if (!celda.equals(cell) && celda.hasEdge(edgeCompartida.first, edgeCompartida.second)) {
                return celda;
            }
        }
        return null;
    }

    /**
     * Both cells are taken out of the list and released, and two new cells are built from the
     * corners facing the shared edge plus one end of that edge each.
     */
    private List<Dimens> merge(Dimens cell, Dimens neighbor) {
        List<Dimens> newCells = new CopyOnWriteArrayList<>();
        cells.remove(cell);
        cells.remove(neighbor);

        cell.release();
        neighbor.release();

        Edge edge = cell.sharedEdge(neighbor);
        Photo semiPunto1 = cell.cornerOn(edge);
        Photo semiPunto2 = neighbor.cornerOn(edge);

        Dimens newCell1 = new Dimens(bitmap, semiPunto1, edge.first, semiPunto2);
        Dimens newCell2 = new Dimens(bitmap, semiPunto1, edge.second, semiPunto2);

        cells.add(newCell1);
        cells.add(newCell2);

        newCells.add(newCell1);
        newCells.add(newCell2);

        return newCells;
    }

    /**
     * The recursion stops at a boundary edge, or when the neighbour's far corner lies outside the
     * cell and the two angles facing the edge add up to at most pi.
     */
    private void refine(Photo nuevaFoto, Dimens cell, Edge edge) {
        Dimens neighbor = findNeighbor(cell, edge);
        if (neighbor != null) {
            // vecina encontrada
            Photo oppositePhoto = neighbor.cornerOn(edge); // esquina opuesta a edge en la celda vecina
            // For example, angles of 100 and 90 degrees sum to 190 degrees, which is more than pi,
            // so the pair is merged across the other diagonal.
            double angle = cell.angle(edge) + neighbor.angle(edge);
            if (overlaps(cell, oppositePhoto) || angle > Math.PI) {
                List<Dimens> newCells = merge(neighbor, cell);
                Edge nuevaEdge = new Edge(nuevaFoto, oppositePhoto);
                Photo semiPunto1 = newCells.get(0).cornerOn(nuevaEdge);
                Photo semiPunto2 = newCells.get(1).cornerOn(nuevaEdge);
                // Only the two edges facing away from the new point are checked again, one in each
                // new cell.
                refine(nuevaFoto, newCells.get(0), new Edge(semiPunto1, oppositePhoto));
                refine(nuevaFoto, newCells.get(1), new Edge(oppositePhoto, semiPunto2));
            }
        }
    }

    private boolean overlaps(Dimens cell, Photo nearThis) {
        return cell.covers(nearThis);
    }

    /**
     * Cells whose isDrawable is false are skipped, so their areas keep the new bitmap's initial
     * pixels.
     */
    public Bitmap render(Bitmap.Config config) {
        Bitmap resultado = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
        Canvas canvas = new Canvas(resultado);
        for (Dimens cell : getCells()) {
            if (cell.isDrawable())
                cell.draw(canvas, config);
        }
        return resultado;
    }

    /**
     * Cells are released but stay in the list, and rebuild clears the list afterwards.
     */
    public void recycle() {
        for (Dimens cell : cells) {
            cell.release();
        }
        System.gc();
    }

    /**
     * Each existing cell is given the new bitmap and keeps its corners, so the mesh shape does not
     * change.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        for (Dimens cell : cells) {
            cell.update(bitmap);
        }
    }

    /**
     * The photo is kept even when no cell contains it, in which case the mesh stays as it is.
     */
    public void addPhoto(Photo newPhoto) {
        photos.add(newPhoto);

        Dimens cell = null;

        for (Dimens posibleCelda : cells) {
            if (posibleCelda.contains(newPhoto)) {
                cell = posibleCelda;
                break;
            }
        }

        if (cell != null) {
            Dimens newTriangle1 = new Dimens(bitmap, cell.corner1(), cell.corner2(), newPhoto);
            Dimens newTriangle2 = new Dimens(bitmap, cell.corner2(), cell.corner3(), newPhoto);
            Dimens newTriangle3 = new Dimens(bitmap, cell.corner3(), cell.corner1(), newPhoto);

            cells.add(newTriangle1);
            cells.add(newTriangle2);
            cells.add(newTriangle3);

            cells.remove(cell);
            cell.release();

            // The outer edges come from the removed cell's corners, so each new triangle is
            // checked against the neighbour across its original side.
            refine(newPhoto, newTriangle1, new Edge(cell.corner1(), cell.corner2()));
            refine(newPhoto, newTriangle2, new Edge(cell.corner2(), cell.corner3()));
            refine(newPhoto, newTriangle3, new Edge(cell.corner3(), cell.corner1()));
        }
    }

    /**
     * The mesh is rebuilt from scratch with the remaining photos rather than removing the points
     * one by one.
     */
    public void removePhotos(List<Photo> fotos) {
        photos.removeAll(fotos);
        rebuild();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public List<Dimens> getCells() {
        return cells;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void rebuild() {
        // The copy must be made before photos is cleared, because addPhoto adds each photo back to
        // that list in its old order.
        List<Photo> viejosPhotos = new CopyOnWriteArrayList<>(photos);
        recycle();
        cells.clear();
        photos.clear();
        cells.addAll(Dimens.split(bitmap));
        for (Photo photo : viejosPhotos) {
            addPhoto(photo);
        }
    }

    /**
     * Locked photos are skipped, and the others get moveTo with their own current coordinates,
     * with no change to the cells.
     */
    public void updatePhotos() {
        for (Photo photo : getPhotos()) {
            if (!photo.isLocked()) {
                photo.moveTo(photo.getX(), photo.getY());
            }
        }
    }
}
